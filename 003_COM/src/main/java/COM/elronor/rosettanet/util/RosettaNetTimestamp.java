package com.elronor.rosettanet.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A utility for generating timestamps in RosettaNet format.
 *
 */

public class RosettaNetTimestamp {

  private Date timestamp;
  
  public RosettaNetTimestamp() {
    timestamp = new Date();    
  }

  
  /**
   * Return a formatted timestamp.
   *
   * @param aDate a Date to be formatted
   * @return a string with a formatted date 
   */
  public static String formatDate(Date aDate)
  {
    if (aDate == null)
      return "";
    
    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd'T'HHmmss'.000Z'");
    formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    String fDate = formatter.format(aDate);
    return fDate;
  }

  /**
   * Return a formatted timestamp.
   *
   * @return a formatted timestamp.
   */
  public String formatNow()
  {
    return formatDate(timestamp);   
  }

}
