/*
 * Empty package-private class that declares no fields or methods.
 */
package com.cynerix.sdk.view;

class PlaceholderView {
	
}
