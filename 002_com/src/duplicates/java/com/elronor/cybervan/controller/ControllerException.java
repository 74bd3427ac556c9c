package com.elronor.cybervan.controller;

/**
 * An exception of the controller, extends
 * java.lang.Exception
 */

public class ControllerException extends Exception {

	/**
	 * Checked exception; the no-argument form leaves the message null.
	 */
	public ControllerException(){
    }

    public ControllerException(String s){
    	super(s);
    }
}
