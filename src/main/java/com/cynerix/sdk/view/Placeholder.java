/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cynerix.sdk.view;

class Placeholder {
}
