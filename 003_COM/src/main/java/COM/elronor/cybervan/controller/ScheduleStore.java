/*
 * Builds the in-memory list of schedules from database tables. loadSchedules walks the rows that
 * its first table lookup returns and passes each row, by its format code, to a builder for daily,
 * date-range or weekly schedules. Each builder loads its own detail row or rows by schedule id,
 * creates the matching Schedule subclass, sets the name and the last-run date, and appends the
 * result to the shared results vector. Each builder logs its own failures, so one bad schedule
 * does not stop the others from loading; a failure in the outer walk ends the walk and returns
 * what was collected so far.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;

import java.util.Date;
import java.util.Vector;

public class ScheduleStore implements ControllerConstants, DbConstants {

    public static Vector loadSchedules() {
        Vector results = new Vector();

        try {
            DbRecord record;
            // Loads the first matching row; later rows come from nextRow on the same table until
            // it returns null.
            record = DbTable.loadRowByColumn( 10496, 10499, "1" );
            while (record != null) {
                // Get the parts
                String secondFormat = record.getValue(10500);
                record.getValue(10498);
                // Rows with an unrecognized format code add no schedule and are skipped.
                if (secondFormat.equals(Schedule.CODE_TWO_ALT) ) {
                              addDailySchedule( record.getValue(10496),
                                                         record.getValue(10497),
                                                          record.getValue(10501),
                                                                    results);
                } else if (secondFormat.equals(Schedule.CODE_ONE_ALT) ) {
                                              addDateSchedule( record.getValue(10496),
                                                                record.getValue(10501),
                                                                   results );

                } else if (secondFormat.equals(Schedule.CODE_THREE) ) {
                      addWeeklySchedule( record.getValue(10496),
                                            record.getValue(10501),
                                                results );
                }
                // advance to the next dataset
                record = record.getTable().nextRow();
            }
        } catch (Exception exp) {
            // Any exception here ends the loop; the schedules already added are still returned.
            EventLogger.logEvent(null, null,
                                        EventConstants.SOURCE_SERVER,
                                         "SystemDatabase",
                                         "getSchedules",
                                         EventConstants.EVENT_UNABLE_TO_GET_SCHEDULES,
                                         7003,
                                         "Check validity of schedule",
                                         null,
                                         exp,
                                         true);
        }
        return results;
    }

    public static void removeSchedulesNamed(String id, Vector schedules) {
        // Null or empty inputs return without changes.
        if (id == null || id.length() == 0) return;
        if (schedules == null || schedules.size() == 0) return;

        // Remove it from the vector
        int count = schedules.size();
        synchronized (schedules) {
            // Iterating from the end keeps the indices not yet visited valid when an element is
            // removed, so every schedule with that name is removed, including several date
            // schedules that share one id.
            for (int i = (count-1); i >= 0; i--) {
                Schedule s = (Schedule)schedules.elementAt(i);
                if (s.getName().equals(id)) {
                    schedules.removeElementAt(i);
                }
            }
        }
    }

    //Daily Schedule
    public static void addDailySchedule(String id, String desc, String lastRun, Vector results) {
        long  repeatInterval = 0;
        long start;

        try {
            DbRecord record = DbTable.loadRowByColumn( 9728,
                                                      9728,
                                                         id );
            if( record != null ) {

                String startTime = record.getValue( 9729 );
                // The start time text is converted to milliseconds and used to build an interval
                // schedule; the description becomes its title.
                start = DocumentUtils.parseTimeMillis( startTime, false );
                Schedule schedule = new IntervalSchedule( start );
                schedule.setName( id );
                schedule.setTitle( desc );
                // lastRun is parsed as a double and truncated to whole milliseconds, so "1000.9"
                // gives 1000; text that is not numeric throws, and the error is logged below.
                schedule.setDate(new Date(new Double( lastRun ).longValue()));
                // Add the schedule to the list
                synchronized (results) {
                    results.addElement(schedule);
                }
            }
        }catch (Exception exp) {

            // Failures are logged with the description and the schedule is not added;
            // loadSchedules continues with the next row.
            EventLogger.logEvent(null, null,
                             EventConstants.SOURCE_SERVER,
                             "SystemDatabase",
                             "addDailySchedules",
                             desc,
                             7003,
                             "Check validity of daily schedule",
                             null,
                             exp,
                             true);

        }

        return;
    }

    //Date Schedule
    public static void addDateSchedule(String id, String lastRun, Vector results) {
        long  start, end;
        long  startDate;

        try {

            DbRecord first = DbTable.loadRowByColumn( 9984,
                                                     9984,
                                                           id );
            if( first != null ) {
                // Extract all parts
                DbRecord record = first;
                // Each row read here becomes a separate DateRangeSchedule under the same id.
                while (record != null) {
                    // startDate is taken as a millisecond count to which the start and end times
                    // are added.
                    startDate = Long.parseLong(record.getValue(9985));
                    start = DocumentUtils.parseTimeMillis( record.getValue(9986), true);
                    end = DocumentUtils.parseTimeMillis( record.getValue(9987), true);
                    // An end before the start runs into the next day
                    if (end < start) {
                        end += (1000L * 60 * 60 * 24);
                    }

                    // ControllerState.timeOffset shifts both ends of the range equally.
                    Schedule schedule = new DateRangeSchedule( new Date(
                                                                      startDate +
                                                                           start +
                                                                      ControllerState.timeOffset),
                                                               new Date(
                                                                      startDate +
                                                                           end +
                                                                      ControllerState.timeOffset) );

                    schedule.setName(id);
                    schedule.setDate(new Date(new Double(lastRun).longValue()));

                    // Add schedule to results
                    synchronized (results) {
                        results.addElement(schedule);
                    }

                    // Advance to the next records
                    record = record.getTable().nextRow();

                }
            }

        }catch (Exception exp) {

            // An error on any row ends the loop; the ranges already added stay in results.
            EventLogger.logEvent(null, null,
                             EventConstants.SOURCE_SERVER,
                             "SystemDatabase",
                             "addDateSchedules",
                             id,
                             7003,
                             "Check validity of date schedule",
                             null,
                             exp,
                             true);

        }

        return;
    }


    //Weekly Schedule
    public static void addWeeklySchedule(String id, String lastRun, Vector results) {

        int  dayOfWeek;

        try{
            DbRecord record = DbTable.loadRowByColumn(10752, 10752, id);

            if (record != null ) {
                // The day number must be an integer; text that is not numeric throws
                // NumberFormatException, which is logged below, and no weekly schedule is added.
                dayOfWeek = Integer.parseInt(record.getValue(10753));
                String startTime = record.getValue(10754);
                String endTime = record.getValue(10755);

                // Create a schedule and add it to the results
                Schedule schedule = new WeeklySchedule( dayOfWeek,
                                                        startTime,
                                                        endTime );
                // The start and end time strings are passed to WeeklySchedule unparsed, unlike the
                // daily and date builders, which convert them to milliseconds here.
                schedule.setName( id );
                schedule.setDate(new Date( new Double(lastRun).longValue() ));

                synchronized (results) {
                    results.addElement(schedule);
                }

            }
        }catch (Exception exp) {

            // Failures are logged with the schedule id, and loading continues with the next
            // schedule.
            EventLogger.logEvent(null, null,
                                 EventConstants.SOURCE_SERVER,
                                 "SystemDatabase",
                                 "addWeeklySchedules",
                                 id,
                                 7003,
                                 "Check validity of weekly schedule",
                                 null,
                                 exp, true);
        }

        return;

    }


}
