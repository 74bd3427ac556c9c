/*
 * Presents a raw list of MessageContentInfo entries as a ContentList, wrapping elements in a new
 * MessageContentAdapter on get and remove, and unwrapping adapters on add.
 */
package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.mcd.document.MessageContentInfo;
import com.elronor.packager.framework.ContentAdapter;
import com.elronor.packager.framework.ContentIterator;
import com.elronor.packager.framework.ContentList;

import java.util.List;

public class MessageContentList implements ContentList {
	
	/**
	 * Held by reference, so changes made here also show in the caller's list.
	 */
	private List contents;
	
	public MessageContentList(List contents) {
		
		this.contents = contents;
		
	}

	/**
	 * @see com.elronor.packager.framework.ContentList#get(int)
	 */
	public ContentAdapter get(int index) {
		// Elements must be MessageContentInfo or the cast fails, and each call builds a fresh
		// adapter.
		return new MessageContentAdapter((MessageContentInfo)contents.get(index));
	}

	/**
	 * @see com.elronor.packager.framework.ContentList#isEmpty()
	 */
	public boolean isEmpty() {
		return contents.isEmpty();
	}

	/**
	 * @see com.elronor.packager.framework.ContentList#iterator()
	 */
	public ContentIterator iterator() {
		return new ContentIterator(this);
	}

	/**
	 * @see com.elronor.packager.framework.ContentList#size()
	 */
	public int size() {
		return contents.size();
	}

	/**
	 * @see com.elronor.packager.framework.ContentList#add(ContentAdapter)
	 */
	public void add(ContentAdapter adapter) {
		// Stores the working content, not the adapter, so get can cast it back.
		contents.add(adapter.getWorkingContent());
	}

	/**
	 * @see com.elronor.packager.framework.ContentList#remove(int)
	 */
	public ContentAdapter remove(int index) {
		return new MessageContentAdapter((MessageContentInfo)contents.remove(index));
	}

}
