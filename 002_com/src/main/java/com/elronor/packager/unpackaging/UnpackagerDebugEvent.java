/*
 * Unpackaging debug event; each constructor passes its arguments unchanged to the matching
 * transmogrifier debug event constructor.
 */
package com.elronor.packager.unpackaging;

import com.elronor.packager.TransmogrifierDebugEvent;

public class UnpackagerDebugEvent extends TransmogrifierDebugEvent {

	public UnpackagerDebugEvent() {
		super();
	}

	public UnpackagerDebugEvent(String text) {
		super(text);
	}

	/**
	 * Unpackager.addToDocument logs one carrying the added content data.
	 */
	public UnpackagerDebugEvent(String text, Object obj) {
		super(text, obj);
	}
}
