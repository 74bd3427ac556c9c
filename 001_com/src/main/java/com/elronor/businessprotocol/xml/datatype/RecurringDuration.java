package com.elronor.businessprotocol.xml.datatype;

/**
   Represents an XML Schema recurringDuration: a span of time, the duration, that
   recurs after every period. Both are ISO 8601 durations such as "P1Y2M" or "PT5H".
*/
public class RecurringDuration {

    /**
       The ISO 8601 duration of each occurrence.
    */
    protected String _duration;

    /**
       The ISO 8601 period after which the duration recurs.
    */
    protected String _period;

    /**
       Creates a <code>RecurringDuration</code> with the given duration and period.

       @param duration the ISO 8601 duration of each occurrence
       @param period the ISO 8601 period between occurrences
    */
    public RecurringDuration(String duration, String period) {
        _duration = duration;
        _period = period;
    }
}
