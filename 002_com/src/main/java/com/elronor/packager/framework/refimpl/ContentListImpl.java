/*
 * Keeps an ordered list of ContentAdapter entries in a raw ArrayList, with get, remove and size
 * delegating by index, so an out-of-range index throws IndexOutOfBoundsException; iterator() wraps
 * this list in a ContentIterator.
 */
package com.elronor.packager.framework.refimpl;

import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentIterator;
import com.elronor.packager.framework.ContentList;

import java.util.ArrayList;

public class ContentListImpl implements ContentList {
	ArrayList contents = new ArrayList();
public void add(ContentAdapter arg) {
	this.contents.add(arg);
}
public ContentAdapter get(int i) {
	return((ContentAdapter)this.contents.get(i));
}
public boolean isEmpty() {
	return(this.contents.isEmpty());
}
public ContentIterator iterator() {
	return new ContentIterator(this);
}
public int size() {
	return(this.contents.size());
}
public ContentAdapter remove(int i) {
	return((ContentAdapter)this.contents.remove(i));
}
}
