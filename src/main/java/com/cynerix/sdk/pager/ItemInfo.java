/*
 * Record of one pager item that holds the item object, its position and a scrolling flag.
 */
package com.cynerix.sdk.pager;

class ItemInfo {
	Object item;
	int position;
	boolean scrolling;

}
