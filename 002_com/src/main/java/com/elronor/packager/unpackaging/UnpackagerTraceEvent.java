/*
 * Unpackaging trace event; constructors pass their arguments unchanged to the transmogrifier trace
 * event.
 */
package com.elronor.packager.unpackaging;

import com.elronor.packager.TransmogrifierTraceEvent;

public class UnpackagerTraceEvent extends TransmogrifierTraceEvent {

	public UnpackagerTraceEvent() {
		super();
	}

	public UnpackagerTraceEvent(String text) {
		super(text);
	}

	/**
	 * Unpackager logs one before and one after unpackaging, naming the document and
	 * attachments-only flag.
	 */
	public UnpackagerTraceEvent(String text, Object obj) {
		super(text, obj);
	}
}
