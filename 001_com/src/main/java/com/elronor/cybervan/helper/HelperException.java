package com.elronor.cybervan.helper;

public class HelperException extends RuntimeException {
	public HelperException() {
		super();
	}
	
	public HelperException(String s) {
		super(s);
	}
}
