package com.elronor.businessprotocol.xml.datatype;

import java.text.ParseException;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
   Represents an XML Schema dateTime: a time instant, held as milliseconds since the epoch.
*/
public class DateTime extends TimeInstant {

    /**
       Milliseconds since the epoch, 1970-01-01T00:00:00Z.
    */
    protected long _millis;

    /**
       Creates a <code>DateTime</code> for the given instant.

       @param millis milliseconds since the epoch
    */
    public DateTime(long millis) {
        super();
        _millis = millis;
    }

    /**
       Parses a timestamp in the XML Schema dateTime form, such as
       <code>2002-05-14T10:12:00.000Z</code>. A timestamp without a time zone is taken
       as GMT, the zone of ebXML timestamps.

       @param timestamp the text to parse
       @return the instant it names
       @exception ParseException the text is not a dateTime
    */
    public static DateTime parseTimestamp(String timestamp) throws ParseException {
        try {
            return new DateTime(DatatypeFactory.newInstance()
                .newXMLGregorianCalendar(timestamp.trim())
                .toGregorianCalendar(TimeZone.getTimeZone("GMT"), null, null)
                .getTimeInMillis());
        } catch (IllegalArgumentException e) {
            throw new ParseException("Not a dateTime: " + timestamp, 0);
        } catch (DatatypeConfigurationException e) {
            throw new ParseException(e.getMessage(), 0);
        }
    }

    /**
       @param other the instant to compare with
       @return true when this instant is strictly later than the other
    */
    public boolean isAfter(DateTime other) {
        return _millis > other._millis;
    }
}
