package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Centralized authorized points of failure instrumentatiion and processing of events occurring within the system.
 * It should be the only approach for acquiring and distributing event descriptions within the system.
 * It should be accessed only by the statics methods within EventLogger calss.
 */
public class EventLogger implements ControllerConstants{
  /**
   * Maps a dedup key to the time the matching alert-eligible event was last accepted.
   */
  static Hashtable recentEvents = new Hashtable();
  private static boolean debugMode = false;

  public static final String logPrefix = ORMLib.getText("cyc_id_1_264");
  
  public static void setDebugMode(boolean debugMode_) {
	  debugMode = debugMode_;
  }
  
  public static boolean isDebugMode() {
	  return debugMode;
  }

  /** 
   * Log a system event.
   * @param company       The profile of the company around which the event has arisen.
   * @param partner       The profile of the partner company in the context of which the
   *                      event occurred or null if the event is not partner related.
   * @param eventSource   The source of the event, i.e. server/engine/gui etc
   * @param eventCategory Component category of the code location instrumented
   * @param eventAction   Specific action type being performed while the event occurred
   * @param eventLabel    The custom text description of the actual event; defaults to the
   *                      label of the event id when null or empty
   * @param eventLevel    The event id from which the severity level is looked up
   * @param eventMessage  Message particulars with troubleshooting value
   * @param inputDoc      The business application document involved in the event
   * @param exception     The exception that may have arisen from a routine in which an event occurred
   * @param alert         True if an alert should be sent with the event notification to a recipient
   * @return Returns the InterchangeEventDescription object constructed
   */
  public static InterchangeEventDescription logEvent(Company company, PartnerRoute partner,
                                              String eventSource, String eventCategory, String eventAction,
                                              String eventLabel, int eventLevel, String eventMessage,
                                              IntegrationDocument inputDoc, Throwable exception,
                                              boolean alert) {

	  InterchangeEventDescription eventDesc = null;
	  boolean accept = true;
	  String messageParticulars = "";
	  int eventLabel2 = -1;
	  // translate the event id into its severity level and internationalized label
	  eventLabel2 = Toolbox.getEventHelper().getLevelForEvent(eventLevel);
		  
	  String messageLabel = Toolbox.getEventHelper().getStringForEvent(eventLevel, eventLabel2); 
	  if (eventLabel == null || eventLabel.length() == 0) {
		  eventLabel = messageLabel;
	  }

	  // In debug mode, events above level 1 are kept off the console, the event log and the alert
	  // path, but the description is still built and returned.
	  if (EventLogger.isDebugMode()) { 
		  if (eventLabel2 > 1) {
		      accept = false;
		  }
	  }

	  try {
		  // Try and obtain the involved profiles
		  if (company == null)
			  company = ControllerState.getDefaultProfile();

		  // With a document and no partner, the partner is whichever side of the document is not
		  // this company.
		  if (partner == null && company != null && inputDoc != null) {
			  if (company.getId().equals(inputDoc.getSenderId().getId()))
				  partner = ControllerState.getPartner(inputDoc.getReceiverId().getId());
			  else
				  partner = ControllerState.getPartner(inputDoc.getSenderId().getId());
		  }

		  Date eventDate = new Date(System.currentTimeMillis());

		  // If exception info wasn't provided for high level event and console logging
		  // isn't filtered then track the origin with a new Throwable.
		  if ((exception==null) &&
				  (ControllerState.logLevel==0) && 
				  (eventLabel2>1)) {
			  exception = new Throwable();
		  }

		  // Construct the event description object
		  eventDesc = new InterchangeEventDescription(company, partner, eventSource,
				  eventCategory, eventAction, eventLabel2, eventLabel, messageLabel, eventMessage,
				  eventDate, inputDoc, exception, eventLevel);
		  // print the event to the system console
		  if ((eventLabel2 >= ControllerState.logLevel) && accept) {
			  System.out.println(eventDesc.getConsoleMessage());
		  }
		  // Record the event to the profile's event log		  
		  if ((eventLabel2 >= ControllerState.logLevel) && accept) {
			  try {
				  DocumentDispatcher.logEvent(company, eventDesc);
			  } catch (Exception ex) { // don't fail everything
				  Toolbox.printStackTraceIfDebugMode(ex);
			  }
		  }
		  // Deduplicate alerts and send them if it's the first time
		  if ((eventLabel2 > 1) && (eventLabel2 >= ControllerState.logLevel) && accept) {
			  logDeduplicated(company, partner, eventDesc, alert);
		  }
		  // Stack trace should be filtered at the maximum
		  if (ControllerState.logLevel == 0 && accept) { 
			  if (eventLabel2 > 1) {
				  if (exception != null) {
					  exception.printStackTrace();
				  }
			  }
		  }
	  } catch (Exception ex) { 
		  Toolbox.printStackTraceIfDebugMode(ex);
	  }
	  return eventDesc;
  }
  
  /**
   * Logs an event to all profiles.
   * 
   * @see #logEvent
   */
  public static InterchangeEventDescription logEventToAll(PartnerRoute partner,
      String eventSource, String eventCategory, String eventAction,
      String eventLabel, int eventLevel, String eventMessage,
      IntegrationDocument inputDoc, Throwable exception, boolean alert)
  {
    // Returns the description from the last non-null profile, or null if there is none.
    InterchangeEventDescription eventDesc = null;
    Vector profiles =ControllerState.profiles;
    int profileCnt = profiles.size();
    
    for(int i=0; i < profileCnt; i++)
    {
      Company currentProfile = (Company)profiles.get(i);
      
      if (currentProfile != null)
      {
        eventDesc = logEvent(currentProfile, partner, eventSource, eventCategory, eventAction, 
                                 eventLabel, eventLevel, eventMessage, inputDoc, exception, alert);
      }
    }
    
    return eventDesc;
  }
  
  private static void logDeduplicated(Company company, PartnerRoute partner,
      InterchangeEventDescription eventDescription, boolean alert) {
	  String messageParticulars = eventDescription.getMessageParticulars();
	  String companyName = Toolbox.getProfileNameForDisplay(company);
	  String partnerName = Toolbox.getProfileNameForDisplay(partner);
	  
	  // Deduplicate the event
	  String dedupKey = messageParticulars + companyName + partnerName; 
	  Date dedupTime = (Date) recentEvents.get(dedupKey);
	  boolean update = true;
	  if (dedupTime != null) {
		  // A value of 0 disables suppression: every repeat refreshes the time and may alert.
		  int triggerStop = ControllerState.alertSuppressionMinutes; 
		  if (triggerStop != 0) {
			  long duplicateDeltaTime = eventDescription.getTime() - dedupTime.getTime();
			  // Whole minutes, rounded down: with a 10-minute window, repeats at 8 and at 10
			  // minutes 59 seconds are suppressed, and a repeat at 11 minutes alerts.
			  long duplicateDeltaMinutes = duplicateDeltaTime / 1000 / 60;
			  if (duplicateDeltaMinutes > triggerStop) { // older than the suppression window: update the dedup time
			  } else {
				  update = false;
			  }
		  }
	  }
	  
	  if(update)
	  {
		  recentEvents.put(dedupKey, new Date(eventDescription.getTime()));
		  
		  if(alert)
		  {
			  Alerter.sendAlert2(company, partner, eventDescription);
		  }
	  }
	  else
	  {
		  // Duplicate within the suppression window: only record it in the event log
		  if (eventDescription.getLevel() >= ControllerState.logLevel) {
			  try {
				  DocumentDispatcher.logEvent(company, eventDescription);
			  } catch (Exception ex) { // don't fail everything
				  Toolbox.printStackTraceIfDebugMode(ex);
			  }
		  }        
	  }
  }
}
