package com.elronor.crossworks.asn1;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * This class implements the ASN.1 type ChoiceOfTime which has the following definition:
 * <pre>
 *   ChoiceOfTime ::= CHOICE {
 *        utcTime        UTCTime,
 *        generalTime    GeneralizedTime }
 * 
 * Within this class, the types are represented as a string that looks 
 * like one of the following:
 *    YYMMddhhmmssZ
 *    YYYYMMddhhmmss.fffZ
 * </pre>
 * Times are kept in a GMT calendar.
 */
public class ChoiceOfTime implements Encodable {
  /**
   * Fixed to GMT so the fields read and written are UTC whatever the default time zone is.
   */
  private GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
  private Asn1Tag timeType;

  /**
   * Create a new ChoiceOfTime object using the given calendar value.
   * @param calendar -- a Java Calendar instance
   */
  public ChoiceOfTime(Calendar calendar) {
    // Only the instant is kept; the given calendar's time zone is not copied.
    this(calendar.getTime());
  }
  
  /**
   * Create a new ChoiceOfTime object using the given date.
   * @param date -- a Java Date instance
   */
  public ChoiceOfTime(Date date) {
    // New dates default to UTC_TIME; use setTimeType() to encode them as GENERALIZED_TIME.
    timeType = Asn1Tag.UTC_TIME;  
    calendar.setTime(date);
  }
  
  /**
   * Create a new ChoiceOfTime instance from the given encoded data.
   * @param obj the object, which must be constructed from one of the encoded types.
   * @throws com.elronor.crossworks.asn1.Asn1Exception if the object isn't a primitive ASN.1 date or if the
   * date object is improperly formatted.
   */
  public ChoiceOfTime(Asn1Object obj) throws Asn1Exception {
    decode(obj);
  }

  /**
   * Create a new ChoiceOfTime instance from the given ASN.1 formatted date
   * string.
   * @param value a GeneralizedTime or UTCTime formatted date string
   * @param type the time type of the string
   */
  public ChoiceOfTime(String value, Asn1Tag type) throws ParseException {
    timeType = type;
    parseTime(value);
  }
  
  /**
   * Decode this type from the given object.
   * @param obj the time object which contains the encoded data.
   * @throws com.elronor.crossworks.asn1.Asn1Exception if the time can't be parsed.
   */  
  public void decode(Asn1Object obj) throws Asn1Exception {
    try {
      // The time type is taken from the object, so re-encoding keeps the same choice.
      timeType = obj.getAsnType();
      parseTime((String)obj.getValue());
    }
    catch(ParseException e) {
      throw new Asn1Exception("ChoiceOfTime decoding error: "+e.toString());
    }
   }
  
  /**
   * Encode this type in a primitive ASN.1 object of the current time type.
   * @return the object that contains this time.
   * @throws com.elronor.crossworks.asn1.Asn1Exception if this object cannot be safely encoded.
   */  
  public Asn1Object toASN1Object() throws Asn1Exception {
    return encodeAs(timeType);
  }
  
  /**
   * Encode this ChoiceOfTime instance as any of UTC_TIME or GENERALIZED_TIME.
   * No attempt is made to make certain that this object was created with
   * the given tag type or vice-versa.
   * @param tagType the ASN.1 tag to wrap this primitive type in
   * @return a new ASN.1 object containing this date, encoded with the type
   * represented by the <i>tagType</i> parameter.
   * @throws com.elronor.crossworks.asn1.Asn1Exception if this object cannot be encoded.
   */ 
  public Asn1Object encodeAs(Asn1Tag tagType) throws Asn1Exception {
    Asn1Object obj = tagType.createObject();
    // The formatted value is a String, so the object created for tagType must accept a String
    // value.
    obj.setValue(formatAs(tagType));
    return obj;
  }
  
  /**
   * Retrieve the time format type for this date.  This may be either
   * GENERALIZED_TIME or UTC_TIME.  Use this method to determine the
   * type to use when using the other methods of this class.
   * @returns one of GENERALIZED_TIME or UTC_TIME
   */
  public Asn1Tag getTimeType() {
    return timeType;
  }
  
  /**
   * Change the type to store this time as.
   * @param tagType the Asn1Type that this time data is (either GENERALIZED_TIME or
   * UTC_TIME).
   */
  public void setTimeType(Asn1Tag tagType) {
    timeType = tagType;
  }
  
  /**
   * Retrieve a reference to the calendar instance that contains the
   * current date and time and timezone of this object.  You may only change
   * fields using this reference, not the entire calendar object itself.
   * @return the Calendar instance
   */
  public Calendar getCalendar() {
    // The live calendar is returned, so changes to its fields change what is encoded.
    return calendar;
  }

  private void parseTime(String value) throws ParseException {
    int part = 0;
    int i = 0;
    calendar.set(Calendar.MILLISECOND, 0);
    // Stops before the last character, the trailing 'Z'.
    while(i < value.length()-1) {
      switch(part) {
        case 0: if(timeType.equals(Asn1Tag.UTC_TIME)) {
                  int y = Integer.parseInt(value.substring(i, i+2));
                  // Two-digit years from 50 up are 19xx, the rest 20xx: "99" gives 1999, "50" gives
                  // 1950, "05" gives 2005.
                  calendar.set(Calendar.YEAR, y >= 50 ? 1900+y : 2000+y);
                  i+=2;
                }
                else {
                  // The arguments are evaluated left to right, so substring() gets the old i as
                  // start and i advances by 4.
                  calendar.set(Calendar.YEAR,
                               new Integer(value.substring(i, i+=4)).intValue());
                }
                break;
        case 1: calendar.set(Calendar.MONTH,
                             new Integer(value.substring(i, i+=2)).intValue()-1);
                break;
        case 2: calendar.set(Calendar.DATE,
                             new Integer(value.substring(i, i+=2)).intValue());
                break;
        case 3: calendar.set(Calendar.HOUR_OF_DAY,
                             new Integer(value.substring(i, i+=2)).intValue());
                break;
        case 4: calendar.set(Calendar.MINUTE,
                             new Integer(value.substring(i, i+=2)).intValue());
                break;
        case 5: calendar.set(Calendar.SECOND,
                             new Integer(value.substring(i, i+=2)).intValue());
                break;
        // Anything after the seconds, such as ".123", is skipped by jumping to the end.
        case 6: i = value.length();
                break;
      }
      part++;
    }
  }

  private String formatTime() {
    return(formatAs(timeType));
  }
  
  private static String padTwoDigits(int value) {
    String v = "0"+value;
    // Keeps the last two digits: 7 gives "07", 123 gives "23".
    return(v.substring(v.length()-2));
  }

  /**
   * Produce a representation of this object for diagnostics
   * @return the Java textual form of this time.
   */
  public String toString() {
    return calendar.getTime().toString();
  }

  // format this time to the given type
  private String formatAs(Asn1Tag type) {
    StringBuffer buf = new StringBuffer();

    // UTC_TIME takes a two-digit year; other types get the full year without padding.
    if(type.equals(Asn1Tag.UTC_TIME))
      buf.append(padTwoDigits(calendar.get(Calendar.YEAR)));
    else
      buf.append(calendar.get(Calendar.YEAR));
    // +1 undoes the zero-based Calendar month.
    buf.append(padTwoDigits(calendar.get(Calendar.MONTH)+1));
    buf.append(padTwoDigits(calendar.get(Calendar.DATE)));
    buf.append(padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)));
    buf.append(padTwoDigits(calendar.get(Calendar.MINUTE)));
    buf.append(padTwoDigits(calendar.get(Calendar.SECOND)));
    // Always ends in 'Z'; fractional seconds are never written.
    buf.append("Z");
    return(buf.toString());
  }
}
