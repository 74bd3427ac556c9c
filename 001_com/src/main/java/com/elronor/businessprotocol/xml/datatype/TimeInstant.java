package com.elronor.businessprotocol.xml.datatype;

/**
   Represents a date/time.
*/
public class TimeInstant extends RecurringDuration {

    /**
       Creates a <code>TimeInstant</code> object configured to represent the
       epoch or instant zero.
    */
    public TimeInstant() {
        // Both arguments are the zero-length ISO 8601 duration "P0Y".
        super("P0Y",  "P0Y");
    }
}
