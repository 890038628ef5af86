/*
 * Orders ItemInfo entries by ascending position by subtracting the second position from the first.
 * For example, positions 2 and 5 give -3.
 */
package com.cynerix.sdk.pager;

import java.util.Comparator;

final class ItemPositionComparator implements Comparator {
	@Override
	public int compare(Object obj1, Object obj2) {
		return this.compareItems((ItemInfo)obj1, (ItemInfo)obj2);
	}
	public int compareItems(ItemInfo obj1, ItemInfo obj2) {
		return obj1.position - obj2.position;
	}

}
