/*
 * Describes one controller event and renders it as text for consoles, alerts and logs. An event
 * carries a level, source, calling class and method, description, details, remedy, date, an
 * optional document and throwable, and company and partner names and ids. Each formatter takes
 * localized labels from Toolbox.getResourceBundle, formats the date with
 * CompanyRegistry.dateFormat and looks up the level text in EventConstants.levelDescriptions by
 * level number. Levels above 1 get a fuller layout with source and method, and lower levels use a
 * shorter file-log layout. Document details are built by the private helpers
 * getTrackableDescription and getIdDescription, which expect the document's sender and receiver
 * ids to be present.
 */
package com.elronor.cybervan.api;

import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyBase;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.helper.Toolbox;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * This is the event description used when the controller needs
 * to put some tasty data out on the event queue.  This class characterizes
 * events and trackables to give data consumers some contextual information.
 *
 */
public class InterchangeEventDescription
  implements Serializable, ControllerConstants
{
  static final long serialVersionUID = 3094083088769796368L;
  /**
   * Only the constructor fills the company and partner fields, and only from non-null arguments.
   * With the default constructor they stay null, and getCompleteMessage then skips the Company and
   * Partner lines.
   */
  private String companyName;
  private String companyId;
  private String partnerName;
  private String partnerId;
  private String _sSource;
  private String _sClass;
  private String _sMethod;
  /**
   * The level is printed as a number and also used as an index into
   * EventConstants.levelDescriptions, so it must be a valid index of that array; 0 and 1 select
   * the shorter file-log layouts.
   */
  private int _nLevelType;
  private int eventCode;
  /**
   * _sMessage1 is the main description and _sMessage2 holds the details; most formatters print the
   * details only when they differ from the description.
   */
  private String _sMessage1;

  private String _sMessage2;
  private String _sRemedy;
  /**
   * The default constructor leaves the date null. getConsoleMessage, getCompleteMessage, getTime
   * and getTimeString all read it, so it must be set by the constructor or setTime first.
   */
  private Date _oDate;
  private IntegrationDocument _oDocument = null;
  private Throwable _tCause; // Not null if Throwable caught.

  public static final String CONSOLE_SEPARATOR = ";";
  public static final String LINE_SEPARATOR = "\r";

  /** Default Constructor */
  public InterchangeEventDescription() {}

  /**
   * Constructor with parameters.  The parameters construct a detailed
   * event that can be passed to either a console or a GUI.
   */
  public InterchangeEventDescription(Company company, CompanyBase partner, String source,String className, String methodName ,
                                     int levelType, String message1,String message2, String remedy, Date date,
                                     IntegrationDocument oDocument, Throwable tCause, int eventCode)
  {

    // A null company or partner leaves its name and id null instead of failing.
    if(company!=null)
    {
    	this.companyName=company.getName();
    	this.companyId=company.getId();
    }
    if(partner!=null)
    {

    	this.partnerName=partner.getName();
    	this.partnerId=partner.getId();
    }
    this._sSource = source;
    this._sClass = className;
    this._sMethod = methodName;
    this._nLevelType = levelType;
    this._sMessage1 = message1;
    this._sMessage2 = message2;
    this._sRemedy = remedy;
    this._oDate = date;
    this._oDocument = oDocument;
    this._tCause = tCause;
    this.eventCode = eventCode;

  }

  /**
   * Gets the document.
   * @return IntegrationDocument
   */
  public IntegrationDocument getDocument()
  {
    return _oDocument;
  }

  /**
   * @return Returns the event as a single console line.
   */
  public String getConsoleMessage()
  {
    ResourceBundle oResources = Toolbox.getResourceBundle();
    StringBuffer sbTemp = new StringBuffer(255);

    // For levels above 1 the line runs: date; ALERT or NOTIFICATION; label, level, source and
    // level text; message. For level 3, source "S" and message "M", with 3 below
    // EVENT_LEVEL_GENERAL_ERROR, it starts "<date>;NOTIFICATION;<label> 3 S <text>;M".
    if ( _nLevelType > 1 )
    {
      sbTemp.append( CompanyRegistry.dateFormat.format( _oDate ) );
      sbTemp.append( CONSOLE_SEPARATOR );
      
      if ( _nLevelType >= EventConstants.EVENT_LEVEL_GENERAL_ERROR )
      {
        sbTemp.append( "ALERT" );
      }
      else
      {
        sbTemp.append( "NOTIFICATION" );
      }
      
      sbTemp.append( CONSOLE_SEPARATOR );
      sbTemp.append( oResources.getString( "API_EVENT_TRACKABLE_LEVEL" ) );
      sbTemp.append( " " );
      sbTemp.append( _nLevelType );
      sbTemp.append( " " );
      sbTemp.append( _sSource );
      sbTemp.append( " " );
      sbTemp.append( EventConstants.levelDescriptions[_nLevelType] );
      sbTemp.append( CONSOLE_SEPARATOR );
      sbTemp.append( _sMessage1 );
      
      // Details are added only when present and different from the message, so an event whose two
      // texts are equal prints them once.
      if ( ( _sMessage2 != null ) && !_sMessage1.equals( _sMessage2 ) )
      {
        sbTemp.append( CONSOLE_SEPARATOR );
        sbTemp.append( _sMessage2 );
      }
    }
    else
    {
      // Different format for file-log messages.
      sbTemp.append( CompanyRegistry.dateFormat.format( _oDate ) );
      sbTemp.append( CONSOLE_SEPARATOR );
      sbTemp.append( EventConstants.levelDescriptions[_nLevelType] );
      sbTemp.append( CONSOLE_SEPARATOR );
      sbTemp.append( _sMessage2 );
      sbTemp.append( CONSOLE_SEPARATOR );
      sbTemp.append( _sMessage1 );
    }

    // Document fields follow the message under resource-bundle labels, and sender and receiver are
    // expanded by getIdDescription.
    if ( _oDocument != null )
    {
      sbTemp.append( CONSOLE_SEPARATOR );
      sbTemp.append( oResources.getString( "API_EVENT_TRACKABLE_SENDER" ) );
      sbTemp.append( "=" );
      sbTemp.append( getIdDescription( _oDocument.getSenderId() ) );
      sbTemp.append( CONSOLE_SEPARATOR );
      sbTemp.append( oResources.getString( "API_EVENT_TRACKABLE_RECEIVER" ) );
      sbTemp.append( "=" );
      sbTemp.append( getIdDescription( _oDocument.getReceiverId() ) );
      sbTemp.append( CONSOLE_SEPARATOR );
      sbTemp.append( oResources.getString( "API_EVENT_TRACKABLE_UNIQUE_ID" ) );
      sbTemp.append( "=" );
      sbTemp.append( _oDocument.getUniqueId() );
      sbTemp.append( CONSOLE_SEPARATOR );
      sbTemp.append( oResources.getString( "API_EVENT_TRACKABLE_CORRELATION_ID" ) );
      sbTemp.append( "=" );
      sbTemp.append( _oDocument.getCorrelationId() );
      sbTemp.append( CONSOLE_SEPARATOR );
      sbTemp.append( oResources.getString( "API_EVENT_TRACKABLE_ORIGINAL_NAME" ) );
      sbTemp.append( "=" );
      sbTemp.append( _oDocument.getOriginalName() );
      sbTemp.append( CONSOLE_SEPARATOR );
      sbTemp.append( oResources.getString( "API_EVENT_TRACKABLE_ID" ) );
      sbTemp.append( "=" );
      sbTemp.append( _oDocument.getControlId() );
    }
    
    // Class and method are shown only for levels above 1. If only one of them is set, the other
    // prints as "null".
    if ( ( _nLevelType > 1 ) && ( ( _sClass != null ) || ( _sMethod != null ) ) )
    {
      sbTemp.append( CONSOLE_SEPARATOR );
      sbTemp.append( "Method=" );
      sbTemp.append( _sClass );
      sbTemp.append( "." );
      sbTemp.append( _sMethod );
    }
    
    // Only the throwable's toString goes into the console line; the stack trace appears only in
    // getCompleteMessage.
    if ( _tCause != null )
    {
      sbTemp.append( CONSOLE_SEPARATOR );
      sbTemp.append( _tCause.toString() );
    }
    
    if ( _sRemedy != null )
    {
      sbTemp.append( CONSOLE_SEPARATOR );
      sbTemp.append( " REMEDY: " );
      sbTemp.append( _sRemedy );
    }

    return sbTemp.toString();
  }

  /**
   * @return Returns a complete event message description.
   */
  public String getCompleteMessage(String sSeparator)
  {
    ResourceBundle oResources = Toolbox.getResourceBundle();
    StringBuffer sbTemp = new StringBuffer(512);

    // The header matches the console format: full label for levels above 1, otherwise level text
    // and source joined by a fixed ";" whatever sSeparator is.
    if (_nLevelType > 1)
    {
      sbTemp.append(oResources.getString ( "API_EVENT_TRACKABLE_LEVEL" ) );
      sbTemp.append( " " );
      sbTemp.append(_nLevelType);
      sbTemp.append(" ");
      sbTemp.append(_sSource);
      sbTemp.append(" ");
      sbTemp.append(EventConstants.levelDescriptions[_nLevelType]);
      sbTemp.append(sSeparator);
    }
    else
    {
      // Different format for file-log messages.
      sbTemp.append(EventConstants.levelDescriptions[_nLevelType]);
      sbTemp.append(";");
      sbTemp.append(_sSource);
      sbTemp.append(sSeparator);
    }

    // Print date of error:
    sbTemp.append(CompanyRegistry.dateFormat.format(_oDate));
    sbTemp.append(sSeparator);

    // Print Message
    sbTemp.append(oResources.getString ( "API_EVENT_TRACKABLE_DESCRIPTION" ) );
    sbTemp.append(": ");
    sbTemp.append(_sMessage1);
    sbTemp.append(sSeparator);
    if ( (_sMessage2 != null) && !_sMessage1.equals(_sMessage2) )
    {
      //Print details.
      sbTemp.append(oResources.getString ( "API_EVENT_TRACKABLE_DETAILS" ) );
      sbTemp.append(": ");
      sbTemp.append(_sMessage2);
      sbTemp.append(sSeparator);
    }

    // When a document is attached, its trackable description replaces the company and partner
    // lines; those lines appear only for events without a document.
    if (_oDocument != null)
    {
      sbTemp.append(oResources.getString ( "API_EVENT_TRACKABLE_DOCUMENT" ) );
      sbTemp.append(": ");
      sbTemp.append(getTrackableDescription(_oDocument));
      sbTemp.append(sSeparator);
    }
    else
    {
    	if(companyName!=null)
    	{
    	sbTemp.append("Company: ");
    	sbTemp.append(Toolbox.getProfileNameForDisplay(companyName, companyId));
    	sbTemp.append(sSeparator);
    	}
    	if(partnerName!=null)
    	{
    	sbTemp.append("Partner: ");
    	sbTemp.append(Toolbox.getProfileNameForDisplay(partnerName, partnerId));
    	sbTemp.append(sSeparator);
    	}
    }

    // Print environment information.
    if ( (_nLevelType > 1) && ((_sClass != null) || (_sMethod != null)))
    {
      sbTemp.append("Method: ");
      sbTemp.append(_sClass);
      sbTemp.append(".");
      sbTemp.append(_sMethod);
      sbTemp.append(sSeparator);
    }
    if (_sRemedy != null)
    {
      sbTemp.append("Remedy: ");
      sbTemp.append(_sRemedy);
      sbTemp.append(sSeparator);
    }

    // Host information.
    sbTemp.append("Host: ");

    // A failed host-name lookup is ignored and leaves "Host: " with no name. This line has no
    // trailing separator, so the exception block adds one first.
    try
    {
      sbTemp.append(InetAddress.getLocalHost().getHostName());
    }
    catch(Exception eTemp)
    {}
    
    // Print exception information.
    if (_tCause != null)
    {
      sbTemp.append(sSeparator);
      sbTemp.append("Code exception: ");
      sbTemp.append(_tCause.toString());
      sbTemp.append(sSeparator);

      // Include a stack trace.
      if ( CompanyRegistry.traceMode == 0 )
      {
        // printStackTrace writes through this PrintWriter into the StringWriter, so the trace can
        // be appended as text.
        StringWriter swTemp = new StringWriter();
        PrintWriter pwTemp = new PrintWriter(swTemp);
        _tCause.printStackTrace(pwTemp);
        sbTemp.append(swTemp.toString());
      }
    }

    return sbTemp.toString();
  }

  /**
   * @return Returns the event message.
   */
  public String getEventMessage()
  {
    ResourceBundle oResources = Toolbox.getResourceBundle();
    StringBuffer sbTemp = new StringBuffer(512);
    sbTemp.append(_sMessage1);
    // Unlike the other formatters, this appends details whenever they are non-null, even when they
    // equal the description.
    if (_sMessage2 != null)
    {
      sbTemp.append("; ");
      sbTemp.append(oResources.getString ( "API_EVENT_TRACKABLE_DETAILS" ) );
      sbTemp.append(": ");
      sbTemp.append(_sMessage2);
    }
    if (_oDocument != null)
    {
      sbTemp.append("; ");
      sbTemp.append(oResources.getString ( "API_EVENT_TRACKABLE_DOCUMENT" ) );
      sbTemp.append(": ");
      sbTemp.append(getTrackableDescription(_oDocument));
    }

    return sbTemp.toString();
  }

  /**
   * @return Returns the title of the alert for this event.
   */
  public String getAlertTitle()
  {
    ResourceBundle oResources = Toolbox.getResourceBundle();
    StringBuffer sbTemp = new StringBuffer(255);
    sbTemp.append(oResources.getString ( "API_EVENT_TRACKABLE_LEVEL" ) );
    sbTemp.append(" ");
    sbTemp.append(_nLevelType);
    sbTemp.append(" ");
    sbTemp.append(_sSource);
    sbTemp.append(" ");
    sbTemp.append(EventConstants.levelDescriptions[_nLevelType]);
    return sbTemp.toString();
  }

  /**
   * @return Concatenation of level, messages, source and document unique ID.
   */
  public String getMessageParticulars()
  {
    // The fields are joined with no separators: level 3, message "M", source "S", details "D" and
    // unique id "U" give "3MSDU".
    StringBuffer sbTemp = new StringBuffer(255);
    sbTemp.append(_nLevelType);
    sbTemp.append(_sMessage1);
    sbTemp.append(_sSource);
    if (_sMessage2 != null)
    {
      sbTemp.append(_sMessage2);
    }
    if (_oDocument != null)
    {
      sbTemp.append(_oDocument.getUniqueId());
    }
    return sbTemp.toString();
  }

  /**
   * This is method that sets up the trackable description
   * he parameter is the provided document
   */
  private static String getTrackableDescription(IntegrationDocument oDocument)
  {
    // A null document gives an empty string. For a non-null document the fields are read directly,
    // so getType() must return a DocumentType for the type part.
    if (oDocument == null)
    {
      return "";
    }

    String sSenderId = getIdDescription(oDocument.getSenderId());
    String sReceiverId = getIdDescription(oDocument.getReceiverId());

    ResourceBundle oResources = Toolbox.getResourceBundle();
    StringBuffer sbTemp = new StringBuffer(255);

    sbTemp.append(oResources.getString ( "API_EVENT_TRACKABLE_CONTROL_ID" ) );
    sbTemp.append("=");
    sbTemp.append(oDocument.getControlId());
    sbTemp.append(", ");
    sbTemp.append(oResources.getString ( "API_EVENT_TRACKABLE_UNIQUE_ID" ) );
    sbTemp.append("=");
    sbTemp.append(oDocument.getUniqueId());
    sbTemp.append(", ");
    sbTemp.append(oResources.getString ( "API_EVENT_TRACKABLE_NAME" ) );
    sbTemp.append("=");
    sbTemp.append(oDocument.getName());
    sbTemp.append(", ");
    sbTemp.append(oResources.getString ( "API_EVENT_TRACKABLE_SENDER" ) );
    sbTemp.append("=");
    sbTemp.append(sSenderId);
    sbTemp.append(", ");
    sbTemp.append(oResources.getString ( "API_EVENT_TRACKABLE_RECEIVER" ) );
    sbTemp.append("=");
    sbTemp.append(sReceiverId);
    sbTemp.append(", ");
    sbTemp.append(oResources.getString ( "API_EVENT_TRACKABLE_TYPE" ) );
    sbTemp.append("=");
    sbTemp.append(oDocument.getType().getType());
    sbTemp.append(", ");
    sbTemp.append(oResources.getString ( "API_EVENT_TRACKABLE_ORIGINAL_NAME" ) );
    sbTemp.append("=");
    sbTemp.append(oDocument.getOriginalName());

    return sbTemp.toString();
  }

  /**
   * @return A descriptive string representing an Id.
   * This method returns an visually appealing id in the form
   * id(trueId), or in the absence of a trueId the id alone.
   */
  private static String getIdDescription(CompanyId oId)
  {
    // oId must be non-null. With id "A1" and true id "B2" the result is "A1(B2)". A null true id,
    // one equal to the id, or one equal to IntegrationDocument.NA gives just "A1".
    String sStartId = oId.getId();
    String sTrueId = oId.getTrueId();
    String sIdString = null;

    if ((sTrueId == null) || sStartId.equals(sTrueId) ||
        sTrueId.equals(IntegrationDocument.NA))
    {
      sIdString = sStartId;
    }
    else
    {
      StringBuffer sbTemp = new StringBuffer();
      sbTemp.append(sStartId);
      sbTemp.append("(");
      sbTemp.append(sTrueId);
      sbTemp.append(")");
      sIdString = sbTemp.toString();
    }
    return sIdString;
  }

  /** Gets the level */
  public int getLevel()
  {
    return _nLevelType;
  }

  /** Gets the description. */
  public String getDescription()
  {
    return _sMessage1;
  }

  /** Gets the source */
  public String getSource()
  {
    return _sSource;
  }

  /** Gets the details */
  public String getDetails()
  {
    return _sMessage2;
  }

  /** Gets the time */
  public long getTime()
  {
    // Needs a date set by the constructor or setTime.
    return _oDate.getTime();
  }

  /** Sets the document */
  public void setDocument(IntegrationDocument oDocument)
  {
    _oDocument = oDocument;
  }

  /** Sets the level type */
  public void setLevel(int nLevelType)
  {
    this._nLevelType = nLevelType;
  }

  /** Sets the description */
  public void setDescription(String sDescription)
  {
    this._sMessage1 = sDescription;
  }

  /** Sets the source */
  public void setSource(String sSource)
  {
    this._sSource = sSource;
  }

  /** Sets the details */
  public void setDetails(String sDetails)
  {
    this._sMessage2 = sDetails;
  }

  /** Sets the time */
  public void setTime(long nTime)
  {
    // Replaces the date with a new Date for the epoch-millisecond value nTime, which every
    // formatter then prints.
    this._oDate = new Date(nTime);
  }

  /** Gets the time string */
  public String getTimeString()
  {
    // This uses Date.toString rather than CompanyRegistry.dateFormat, so its layout differs from
    // the console and complete messages.
    return _oDate.toString();
  }
  
  public int getEventCode()
  {
  	// The event code is carried with the event but is not printed by any formatter here.
  	return this.eventCode;
  }
  
  public void setEventCode( int eventCode )
  {
   this.eventCode = eventCode;
  }

}
