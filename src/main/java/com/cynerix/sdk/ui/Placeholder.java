/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cynerix.sdk.ui;

class Placeholder {
}
