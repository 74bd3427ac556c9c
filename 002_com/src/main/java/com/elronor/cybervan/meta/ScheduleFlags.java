/*
 * Holds the schedule metadata store plus helpers for seven bit flags packed in a byte. initialize
 * loads one numbered query, then registers validators, the schedule on/off and type lists, and
 * hour, minute and second ranges. The flag helpers are instance methods that keep no state: each
 * one works only on the byte passed in. The private constructor means instances come only through
 * getInstance, which runs initialize once under the class lock.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.helper.SafeStringVector;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.ScheduleDialog;
import com.elronor.cybervan.ui.DayIntervalDialog;
import com.elronor.cybervan.ui.WeeklyScheduleDialog;

import java.util.ResourceBundle;

public class ScheduleFlags extends MetaStore {

    private static ScheduleFlags instance = null;

    /**
     * Each flag is its own power of two from 1 to 64, so the seven flags use the low seven bits
     * and never overlap; the top bit is unused.
     */
    private final static byte FLAG_1 = 1;
    private final static byte FLAG_2 = 2;
    private final static byte FLAG_3 = 4;
    private final static byte FLAG_4 = 8;
    private final static byte FLAG_5 = 16;
    private final static byte FLAG_6 = 32;
    private final static byte FLAG_7 = 64;
    /**
     * Private, so the only instance is the one initialize creates.
     */
    private ScheduleFlags() {
    }
    
	/**
	 * These setters only OR a bit in, and passing false returns the value unchanged, so they never
	 * clear a bit. For example, setFlag3(1, true) gives 1|4 = 5.
	 */
	public byte setFlag1(byte value, boolean set) {
		return (byte) (value | ((set == true ? FLAG_1 : 0)));		
	}

	public byte setFlag2(byte value, boolean set) {
		return (byte) (value | ((set == true ? FLAG_2 : 0)));
	}

	public byte setFlag3(byte value, boolean set) {
		return (byte) (value | ((set == true ? FLAG_3 : 0)));
	}

	public byte setFlag4(byte value, boolean set) {
		return (byte) (value | ((set == true ? FLAG_4 : 0)));
	}

	public byte setFlag5(byte value, boolean set) {
		return (byte) (value | ((set == true ? FLAG_5 : 0)));
	}

	public byte setFlag6(byte value, boolean set) {
		return (byte) (value | ((set == true ? FLAG_6 : 0)));
	}

	public byte setFlag7(byte value, boolean set) {
		return (byte) (value | ((set == true ? FLAG_7 : 0)));
	}

	/**
	 * Each test masks a single bit; isFlag3(5) is true because 5 & 4 = 4.
	 */
	public boolean isFlag1(byte value) {
		return (value & FLAG_1) != 0;
	}

	public boolean isFlag2(byte value) {
		return (value & FLAG_2) != 0;
	}

	public boolean isFlag3(byte value) {
		return (value & FLAG_3) != 0;
	}

	public boolean isFlag4(byte value) {
		return (value & FLAG_4) != 0;
	}

	public boolean isFlag5(byte value) {
		return (value & FLAG_5) != 0;
	}

	public boolean isFlag6(byte value) {
		return (value & FLAG_6) != 0;
	}

	public boolean isFlag7(byte value) {
		return (value & FLAG_7) != 0;
	}

    public static synchronized ScheduleFlags getInstance() {
        if (instance == null) {
            initialize();
        }
        return instance;
    }
        
    /**
     * Assigns instance first, since every step below goes through it.
     */
    private static synchronized void initialize() {
        instance = new ScheduleFlags();
        
	DbQuery dbQuery = new DbQuery (Toolbox.getDbConnection(), 10496); 
	instance.loadValues (dbQuery);

        // The maximum name length is read from the loaded data, so this must follow loadValues.
        instance.setValidator (10497, new StringLengthValidator (ScheduleDialog.LABEL_NAME, 1, instance.getIntValue(10497)));

	SafeStringVector labels = new SafeStringVector();
	SafeStringVector values = new SafeStringVector();
	labels.addElement (ScheduleDialog.LABEL_INACTIVE);
	values.addElement ("0");
	labels.addElement (ScheduleDialog.LABEL_ACTIVE_AS_OF);
	values.addElement ("1");
	instance.setValueLists (10499, labels, values);
	
        ResourceBundle resourceBundle = Toolbox.getResourceBundle();
	labels = new SafeStringVector();
	values = new SafeStringVector();
	labels.addElement (resourceBundle.getString ("META_SCHED_FIXED"));
	values.addElement ("0");
	labels.addElement (resourceBundle.getString ("META_SCHED_LIST_OF_DATES"));
	values.addElement ("1");
	labels.addElement (resourceBundle.getString ("META_SCHED_EVERY_DAY"));
	values.addElement ("2");
	labels.addElement (resourceBundle.getString ("META_SCHED_DAYS_OF_WEEK"));
	values.addElement ("3");
	labels.addElement (resourceBundle.getString ("META_SCHED_ARCHIVE"));
	values.addElement ("4");
	// Five schedule types are stored as "0" through "4", in the same order they are shown.
	instance.setValueLists (10500, labels, values);

	// Hour, minute and second parts of the flow interval use keys 1, 2 and 3
	instance.setIntPair (1, 0, 99);
	// The range is stored with setIntPair and read back, so hours allow 0 to 99; minutes and
	// seconds below allow 0 to 59.
	instance.setValidator (1, new IntRangeValidator (DayIntervalDialog.hoursLabel, instance.getPairFirst(1), instance.getPairSecond(1)));
	
	instance.setIntPair (2, 0, 59);
	instance.setValidator (2, new IntRangeValidator (DayIntervalDialog.minutesLabel,instance.getPairFirst(2), instance.getPairSecond(2)));
	
	instance.setIntPair (3, 0, 59);
	instance.setValidator (3, new IntRangeValidator (DayIntervalDialog.secondsLabel, instance.getPairFirst(3), instance.getPairSecond(3)));
	
	// The label for this validator is fetched from the bundle again here; it does not come from a
	// field.
	instance.setValidator (9729, new TimeSliceValidator (Toolbox.getResourceBundle().getString("META_SCHED_TIMESLICE")));	
	instance.setValidator (10753, new ByteFlagValidator());
	
	// The start and stop fields get separate TimeFormatValidator instances, each with its own
	// label and the same false argument.
	instance.setValidator (10754, new TimeFormatValidator(WeeklyScheduleDialog.startLabel, false));
	instance.setValidator (10755, new TimeFormatValidator(WeeklyScheduleDialog.stopLabel, false));
    }


}
