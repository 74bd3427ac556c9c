package com.elronor.idk.profile.cop;

/**
 * This class represents the 'comment' element in an COP message.
 * 
 */
public class Comment {

	/**
	 * Both fields start null and stay null until set; toString prints a null field as "null".
	 */
	private String type = null;
	private String comment = null;
	

	/**
	 * Default Comment
	 */ 
    public Comment() {
    	
    }
    
    /**
     * Sets the type of the COP 'comment' element.
     * 
     * @param type the type of the COP 'comment' element
     */
    public void setLanguageType(String type) {
    	// Stored in the field 'type'; toString reports it under the label "type=".
    	this.type = type;
    }
    
    /**
     * Returns the type of the COP 'comment' element.
     *
     * @return the type of the COP 'comment' element
     */
    public String getLanguageType() {
    	return type;
    } 
    
    /**
     * Sets the COP 'comment' element.
     * 
     * @param comment the COP 'comment' element
     */
    public void setComment(String comment) {
    	this.comment = comment;
    }
    
    /**
     * Returns the COP 'comment' element.
     * 
     * @return the COP 'comment' element
     */
    public String getComment() {
    	return comment;
    } 
	
	
	/**
	 * Returns a string representation of this object.
	 * 
	 * @return a string representation of this object
	 */
	public String toString() {
	
	    StringBuffer buf = new StringBuffer(50);
	    buf.append("comment: type=");
	    buf.append(this.type);
	    buf.append(", text=");
	    buf.append(this.comment);
	    return buf.toString();
	}    
}
