/*
 * Classifies a timestamp as green, yellow or red by how far it lies before a check time. The
 * minute thresholds are shared statics changed through synchronized setters.
 */
package com.elronor.management.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class StatusColor {
    private static int redMinutes = 45;
    private static int yellowMinutes = 30;
        
    public static synchronized void setRedMinutes(int min) {
        redMinutes = min;
    }

    public static synchronized void setYellowMinutes(int min) {
        yellowMinutes = min;
    }
    
    public static String colorOf(Date date) {
        return colorAt(date, new Date());
    }
   
    public static String colorAt(Date date, Date checkDate) {
        if (date == null || date.getTime() == 0
            ||checkDate == null || checkDate.getTime() == 0) {
            // A missing or zero timestamp on either side counts as green.
            return "green";
        }
        
        boolean red, yellow;
        red = yellow = false;

        Calendar cal = new GregorianCalendar();
        cal.setTime(checkDate);
        cal.add(Calendar.MINUTE, redMinutes * -1);
        red = cal.getTime().after(date);
        if (!red) {
            // Moves forward from the red cutoff, so yellow means older than redMinutes minus
            // yellowMinutes: with 45 and 30 and a check at 12:00, a timestamp of 11:40 is yellow,
            // 11:50 is green and 11:10 is red.
            cal.add(Calendar.MINUTE, yellowMinutes);
            yellow = cal.getTime().after(date);
        }

        if (red)
            return "red";
        else if (yellow)
            return "yellow";
        else 
            return "green";
    }
    
    public static void main(String[] args) throws Exception {
        Calendar cal = new GregorianCalendar();
        cal.set(2001, 12, 17, 11, 57, 38);
        
        System.out.println(new StringBuffer("color->").append(colorOf(cal.getTime())));
    }
}
