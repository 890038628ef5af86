/*
 * Empty interface in the pager package that declares no members.
 */
package com.cynerix.sdk.pager;

interface PagerMarker {
}
