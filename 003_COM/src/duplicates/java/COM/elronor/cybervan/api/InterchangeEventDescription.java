/*
 * Holds the data of one published event (level, source, description and details, remedy, time,
 * optional document, company and partner, cause and event code) and renders it as text in several
 * layouts. The full constructor copies all of it, taking company and partner name and id only when
 * those objects are given. getConsoleMessage builds one separator-joined line, getCompleteMessage
 * a multi-line report with host and optional stack trace, and getEventMessage and getAlertTitle
 * shorter forms. Labels come from the Toolbox resource bundle. getMessageParticulars concatenates
 * the fields that change an event's meaning. Two private static helpers format a document and its
 * sender and receiver ids.
 */
package com.elronor.cybervan.api;

import com.elronor.cybervan.controller.CompanyController;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.PartnerRoute;
import com.elronor.cybervan.helper.Toolbox;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Date;
import java.util.ResourceBundle;

/**
* <p>This class encapsulates information about events that are published
* through the <a href="InterchangeEvent.html">InterchangeEvent</a> class.</p>
*/

public class InterchangeEventDescription 
	implements Serializable, ControllerConstants {
		
	/**
	 * Fixed so that serialized instances are checked against this value instead of one computed
	 * from the class shape.
	 */
	static final long serialVersionUID = 3094083088769796368L;

	/**
	 * Company and partner fields are filled only by the full constructor, and only
	 * getCompleteMessage reads them, and then only when no document is attached.
	 */
	private String companyId;
	private String companyName;
	private String partnerId;
	private String partnerName;
	private String	_sSource;
	private String	_sClass;
	private String	_sMethod;
	/**
	 * Serves both as a threshold (above 1 gives the detailed layouts, 4 and up is labelled ALERT)
	 * and as an index into EventConstants.levelDescriptions, so it must stay within that array's
	 * bounds.
	 */
	private int	_nLevelType;
	private int eventCode;
	/**
	 * _sMessage1 is the description and _sMessage2 the details; the console and complete layouts
	 * call equals on _sMessage1 whenever details exist, so a description is needed then.
	 */
	private String	_sMessage1;
	private String	_sMessage2;
	private String  _sRemedy;
	/**
	 * Formatted by ControllerState.dateFormat in the console and complete layouts and read by
	 * getTime, so it must be set before those are used.
	 */
	private Date _oDate;
	private IntegrationDocument	_oDocument	= null;
	private Throwable _tCause;

	/**
	 * Placed between every field of the console message.
	 */
	public static final String CONSOLE_SEPARATOR = ";";
	public static final String LINE_SEPARATOR    = "\r";

	/**
	* Creates a new event logging instance.
	*/
	public InterchangeEventDescription() {
	}
	
	/**
	* Creates a new event logging instance with input parameters 
	*/
	public InterchangeEventDescription(CompanyController co, PartnerRoute pr, String sSource,
	       String sClass, String sMethod, int nLevelType, String sMess1, String sMess2, 
	       String sRemedy, Date oDate, IntegrationDocument oDoc, Throwable cause, int eventCode) {
			    
		// Company and partner names and their IDs
		if(co != null) {
			// With a null controller the company fields stay null and the Company line is left out
			// of the complete message.
			companyName = co.getName();
			companyId= co.getId();
		}
		if(pr != null) {
			partnerName = pr.getName();
			partnerId = pr.getId();
		}
		
		_sSource = sSource;
		_sClass  = sClass;
		_sMethod = sMethod;
		_nLevelType = nLevelType;
		_sMessage1 = sMess1;
		_sMessage2 = sMess2;
		_sRemedy = sRemedy;
		_oDate     = oDate;
		_oDocument = oDoc;
		_tCause    = cause;
		this.eventCode = eventCode;
	}
	
	/** Returns document information */
	public IntegrationDocument getDocument(){ 
        return _oDocument; 
  }
	/** Returns the log message in a format that is appropriate for display in a console.
	 */
	public String getConsoleMessage(){
		ResourceBundle rb = Toolbox.getResourceBundle();
	    StringBuffer buf = new StringBuffer(255);
	    
	    // Levels above 1 give "date;ALERT|NOTIFICATION;Level n source levelText;description", e.g.
	    // level 4 is ALERT and levels 2 or 3 are NOTIFICATION; lower levels take the else branch.
	    if (_nLevelType > 1){
			buf.append(ControllerState.dateFormat.format(_oDate));
			buf.append(CONSOLE_SEPARATOR);
			if (_nLevelType >= 4){
				buf.append("ALERT");
			}
			else {
				buf.append("NOTIFICATION");
			}
			buf.append(CONSOLE_SEPARATOR);
		    buf.append(rb.getString("API_EVENT_TRACKABLE_LEVEL"));
			buf.append(" ");
			buf.append(_nLevelType);
			buf.append(" ");
			buf.append(_sSource);
			buf.append(" ");
			buf.append(EventConstants.levelDescriptions[_nLevelType]);
			buf.append(CONSOLE_SEPARATOR);
			buf.append(_sMessage1);
			// Details are added only when present and different from the description, so the same
			// text is not printed twice.
			if ((_sMessage2 != null) && !_sMessage1.equals(_sMessage2)){
				buf.append(CONSOLE_SEPARATOR);
				buf.append(_sMessage2);
			}     
      	}
    	else {
			// Low levels print details before the description and append them unconditionally, so
			// null details appear as the text "null".
			buf.append(ControllerState.dateFormat.format(_oDate));
			buf.append(CONSOLE_SEPARATOR);
			buf.append(EventConstants.levelDescriptions[_nLevelType]);
			buf.append(CONSOLE_SEPARATOR);
			buf.append(_sMessage2);
			buf.append(CONSOLE_SEPARATOR);
			buf.append(_sMessage1);
    	}
      

		// Document fields go after the message part; sender and receiver pass through
		// getIdDescription so a mapped company id is shown in parentheses.
		if (_oDocument != null) {
			buf.append(CONSOLE_SEPARATOR);
			buf.append(rb.getString("API_EVENT_TRACKABLE_SENDER"));
			buf.append("=");
			buf.append(getIdDescription(_oDocument.getSenderId()));
			buf.append(CONSOLE_SEPARATOR);
			buf.append(rb.getString("API_EVENT_TRACKABLE_RECEIVER"));
			buf.append("=");
			buf.append(getIdDescription(_oDocument.getReceiverId()));
			buf.append(CONSOLE_SEPARATOR);
			buf.append(rb.getString("API_EVENT_TRACKABLE_UNIQUE_ID"));
			buf.append("=");
			buf.append(_oDocument.getUniqueId());
			buf.append(CONSOLE_SEPARATOR);
			buf.append(rb.getString("API_EVENT_TRACKABLE_CORRELATION_ID"));
			buf.append("=");
			buf.append(_oDocument.getCorrelationId());
			buf.append(CONSOLE_SEPARATOR);
			buf.append(rb.getString("API_EVENT_TRACKABLE_ORIGINAL_NAME"));
			buf.append("=");
			buf.append(_oDocument.getOriginalName());
			buf.append(CONSOLE_SEPARATOR);
			buf.append(rb.getString("API_EVENT_TRACKABLE_ID"));
			buf.append("=");
			buf.append(_oDocument.getControlId());
		}
		// Class and method are shown only above level 1; if just one of them is set the other
		// prints as "null".
		if (_nLevelType > 1 && (_sClass != null || _sMethod != null)){
			buf.append(CONSOLE_SEPARATOR);
			buf.append("Method=");
			buf.append(_sClass);
			buf.append(".");
			buf.append(_sMethod);
		}
		// Uses the throwable's toString only; the stack trace is printed only by
		// getCompleteMessage.
		if (_tCause != null){
			buf.append(CONSOLE_SEPARATOR);
			buf.append(_tCause.toString());
		}
		if (_sRemedy != null){
			buf.append(CONSOLE_SEPARATOR);
			buf.append(" REMEDY: ");
			buf.append(_sRemedy);
		}
      return buf.toString(); 
   }	

	/** Returns a detailed log message
	 * @param line_separator separator to use between lines of the message 
	 */
	public String getCompleteMessage(String line_separator){
		ResourceBundle rb = Toolbox.getResourceBundle();
		StringBuffer buf = new StringBuffer(512);
		// The first line is a level header above level 1, or "levelText;source" otherwise, each
		// followed by the caller's separator.
		if (_nLevelType > 1){
			buf.append(rb.getString("API_EVENT_TRACKABLE_LEVEL"));
			buf.append(" ");
			buf.append(_nLevelType);
			buf.append(" ");
			buf.append(_sSource);
			buf.append(" ");
			buf.append(EventConstants.levelDescriptions[_nLevelType]);
			buf.append(line_separator);
      	}
		else {
			buf.append(EventConstants.levelDescriptions[_nLevelType]);
		    buf.append(";");
			buf.append(_sSource);
			buf.append(line_separator);
		}
		buf.append(ControllerState.dateFormat.format(_oDate));
		buf.append(line_separator);
		buf.append(rb.getString("API_EVENT_TRACKABLE_DESCRIPTION"));
		buf.append(": ");
		buf.append(_sMessage1);
		buf.append(line_separator);
		// Same rule as the console form: details appear only when they differ from the
		// description.
		if ((_sMessage2 != null) && !_sMessage1.equals(_sMessage2)){
			buf.append(rb.getString("API_EVENT_TRACKABLE_DETAILS"));
			buf.append(": ");
			buf.append(_sMessage2);
			buf.append(line_separator);
		}
		if (_oDocument != null) {
			buf.append(rb.getString("API_EVENT_TRACKABLE_DOCUMENT"));
			buf.append(": ");
			buf.append(getTrackableDescription(_oDocument));
			buf.append(line_separator);
		} else {
			// Company and partner are listed only when no document is attached, since the document
			// description already names sender and receiver.
			if (companyName != null){
				buf.append("Company: ");
				buf.append(Toolbox.getProfileNameForDisplay(companyName,companyId));
				buf.append(line_separator);
			}
			if (partnerName != null){
				buf.append("Partner: ");
				buf.append(Toolbox.getProfileNameForDisplay(partnerName,partnerId));
				buf.append(line_separator);
			}
		}
			
		if (_nLevelType > 1 && (_sClass != null || _sMethod != null)){
			buf.append("Method: ");
			buf.append(_sClass);
			buf.append(".");
			buf.append(_sMethod);
			buf.append(line_separator);
		}
		if (_sRemedy != null){
			buf.append("Remedy: ");
			buf.append(_sRemedy);
			buf.append(line_separator);
		}
      buf.append("Host: ");
	  // A failed host lookup is swallowed, leaving "Host: " with no name, and no separator follows
	  // it unless a cause is appended.
	  try {
        buf.append(InetAddress.getLocalHost().getHostName());
	  }
	  catch (Exception e){}
		if (_tCause != null){
			buf.append(line_separator);
			buf.append("Code exception: ");
			buf.append(_tCause.toString());
			buf.append(line_separator);
			// The full stack trace is written only when traceMode is 0; otherwise just the cause's
			// toString is shown.
			if (ControllerState.traceMode == 0){
				StringWriter	sw	= new StringWriter();
				PrintWriter	pw		= new PrintWriter(sw);
				_tCause.printStackTrace(pw);
				buf.append(sw.toString());
			}
		}
		return buf.toString();
   }	

	/** Returns the event message */
	public String getEventMessage(){
		ResourceBundle rb = Toolbox.getResourceBundle();
		StringBuffer buf = new StringBuffer(512);
		// Unlike the other layouts, details are appended whenever non-null, even when equal to the
		// description.
		buf.append(_sMessage1);
		if (_sMessage2 != null){
			buf.append("; ");
			buf.append(rb.getString("API_EVENT_TRACKABLE_DETAILS"));
			buf.append(": ");
			buf.append(_sMessage2);
		}
		if (_oDocument != null) {
			buf.append("; ");
			buf.append(rb.getString("API_EVENT_TRACKABLE_DOCUMENT"));
			buf.append(": ");
			buf.append(getTrackableDescription(_oDocument));
		}
		return buf.toString();
	}	

	/** Returns a title for use in an alert message */
	public String getAlertTitle(){
		ResourceBundle rb = Toolbox.getResourceBundle();
		StringBuffer buf = new StringBuffer(255);
	    // Always uses the level header layout, whatever the level, so the level must index
	    // levelDescriptions.
	    buf.append(rb.getString("API_EVENT_TRACKABLE_LEVEL"));
		buf.append(" ");
		buf.append(_nLevelType);
		buf.append(" ");
		buf.append(_sSource);
		buf.append(" ");
		buf.append(EventConstants.levelDescriptions[_nLevelType]);
		return buf.toString();
	}	

	/** Returns a string of the attributes which would render a difference  
	 * in the meaning of an event trackable */
	public String getMessageParticulars(){
		StringBuffer buf = new StringBuffer(255);
		// Fields are joined with no separators, e.g. level 3, description "Fail", source "X" gives
		// "3FailX"; details and the document's unique id are added only when present.
		buf.append(_nLevelType);
		buf.append(_sMessage1);
		buf.append(_sSource);
		if (_sMessage2 != null){
			buf.append(_sMessage2);
		}
		if (_oDocument != null){
			buf.append(_oDocument.getUniqueId());
		}
		return buf.toString();	
	}
	 
   
	/** Get the description of an IntegrationDocument */
	private static String getTrackableDescription(IntegrationDocument doc) {
		// A null document gives an empty string; a document must have a non-null type, since
		// getType().getType() is called on it.
		if (doc == null) return ("");
	    String sSender  = getIdDescription(doc.getSenderId());
		String sReceiver = getIdDescription(doc.getReceiverId());
		ResourceBundle rb = Toolbox.getResourceBundle();
		StringBuffer buf = new StringBuffer(255);
		buf.append(rb.getString("API_EVENT_TRACKABLE_CONTROL_ID"));
		buf.append("=");
		buf.append(doc.getControlId());
		buf.append(", ");
		buf.append(rb.getString("API_EVENT_TRACKABLE_UNIQUE_ID"));
		buf.append("=");
		buf.append(doc.getUniqueId());
		buf.append(", ");
		buf.append(rb.getString("API_EVENT_TRACKABLE_NAME"));
		buf.append("=");
		buf.append(doc.getName());
		buf.append(", ");
		buf.append(rb.getString("API_EVENT_TRACKABLE_SENDER"));
		buf.append("=");
		buf.append(sSender);
		buf.append(", ");
		buf.append(rb.getString("API_EVENT_TRACKABLE_RECEIVER"));
		buf.append("=");
		buf.append(sReceiver);
		buf.append(", ");
		buf.append(rb.getString("API_EVENT_TRACKABLE_TYPE"));
		buf.append("=");
		buf.append(doc.getType().getType());
		buf.append(", ");
		buf.append(rb.getString("API_EVENT_TRACKABLE_ORIGINAL_NAME"));
		buf.append("=");
		buf.append(doc.getOriginalName());
		return (buf.toString());
	}	
	
	/** Return an indication of both the original ID used in a document and 
	 ** if different, the actual company identifier
	 */
	private static String getIdDescription (CompanyId id) {
		String	sExtId = id.getId();
		String	sId    = id.getTrueId();
		String	sName  = null;
   
		// Example: external id "ABC" with true id "123" gives "ABC(123)"; a null true id, one
		// equal to "ABC", or one equal to IntegrationDocument.NA gives just "ABC".
		if (sId != null && !sExtId.equals(sId) && !sId.equals(IntegrationDocument.NA)) {
			sName = new StringBuffer().append(sExtId).append("(").append(sId).append(")").toString();
		}
		else {
			sName = sExtId;
		}
		return sName;
	}	
	
   /** Returns event type
    */
	public int getLevel(){ return _nLevelType; }

   /** Returns event description
    */
	public String getDescription(){ return _sMessage1; }

   /** Returns event source
    */
	public String getSource(){ return _sSource; }

   /** Returns event details
    */
	public String getDetails(){ return _sMessage2; }

   /** Sets document information
    */
	public void setDocument(IntegrationDocument doc){ _oDocument = doc; }

   /** Sets event type
    */
	public void setLevel(int type){ _nLevelType = type; }

   /** Sets event description
    */
	public void setDescription(String desc){ _sMessage1 = desc; } 

   /** Sets event source
    */
	public void setSource(String source){ _sSource = source; } 

   /** Sets event details
    */
	public void setDetails(String details){ _sMessage2 = details; }

	/**
	 * Returns the event creation time.
	 */
	public long getTime() {
		// Milliseconds of the stored Date; setTime replaces that Date with a new one.
		return _oDate.getTime();
	}

	/**
	 * Set the event creation time
	 */
	public void setTime(long time) {
		_oDate = new Date(time);
	}

	/**
	 * Returns the date in String format.
	 */
	public String getTimeString() {
		// Uses Date's default toString, not the dateFormat used in the message layouts.
		return _oDate.toString();
	}

	/**
	 * Returns the event code.
	 */
	public int getEventCode() {
		return eventCode;
	}

	/**
	 * @param code the event code.
	 */
	public void setEventCode(int code) {
		// Only stored and returned here; none of the message layouts include the event code.
		eventCode = code;
	}
}
