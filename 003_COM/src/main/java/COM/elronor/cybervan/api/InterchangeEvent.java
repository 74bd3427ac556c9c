package com.elronor.cybervan.api;

import java.io.Serializable;
import java.util.EventObject;

/**
<p>Wrapper for an instance of the 
<a href="InterchangeEventDescription.html">InterchangeEventDescription</a> 
class, used to pass event information as an event object.</p>

<p>This class extends the <code>java.util.EventObject</code> class</p>

*/
public class InterchangeEvent
extends EventObject
implements Serializable
{
	/**
	 * Fixed so that serialized events stay compatible with later compatible changes to this class.
	 */
	static final long serialVersionUID = 8628381610594018171L;
	
	/** A handle to the <a href="InterchangeEventDescription.html">InterchangeEventDescription</a> 
	instance.*/
	private InterchangeEventDescription description = null;

	
	/**
	* Creates the InterchangeEvent Object with the particular source.
	*   
	* @param source the <a href="InterchangeEventDescription.html">
	* InterchangeEventDescription</a> instance --- this parameter must
	* be an instance of the 
	* <a href="InterchangeEventDescription.html">InterchangeEventDescription</a>
	* class.
	* @see InterchangeEventDescription
	*/
	public InterchangeEvent(Object source) {
		// EventObject rejects a null source, so a null argument fails here before the cast.
		super(source);
		// Any source other than an InterchangeEventDescription throws ClassCastException. The same
		// object serves as both source and description.
		description = (InterchangeEventDescription)source;
	}
	
	/**
	* Returns the Event Description property.
	*   
	* @return the <a href="InterchangeEventDescription.html">
	* InterchangeEventDescription</a> instance.
	* @see InterchangeEventDescription
	*/	
	public InterchangeEventDescription getDescription(){
      return description; 
	} 
}
