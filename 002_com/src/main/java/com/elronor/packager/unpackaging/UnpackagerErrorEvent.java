/*
 * Unpackaging error event; each constructor passes its text, throwable or attached object
 * unchanged to the matching transmogrifier error event constructor.
 */
package com.elronor.packager.unpackaging;

import com.elronor.packager.TransmogrifierErrorEvent;

public class UnpackagerErrorEvent extends TransmogrifierErrorEvent {

	public UnpackagerErrorEvent() {
		super();
	}

	public UnpackagerErrorEvent(String text) {
		super(text);
	}

	public UnpackagerErrorEvent(String text, Throwable throwable) {
		super(text, throwable);
	}

	public UnpackagerErrorEvent(Throwable throwable) {
		super(throwable);
	}

	public UnpackagerErrorEvent(String text, Object obj) {
		super(text, obj);
	}
}
