package com.elronor.cybervan.meta;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.StringList;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.ScheduleDailyDialog;
import com.elronor.cybervan.ui.ScheduleDialog;
import com.elronor.cybervan.ui.ScheduleWeeklyDialog;

import java.util.ResourceBundle;

/**
 * ScheduleMeta
 * <P>
 * This class defines the attributes of a Schedule record.
 *
 */
public class ScheduleMeta extends MetaSettings
{
    //
    //  Static instance
    //
    private static ScheduleMeta instance;
    
    //
    //  Bit selectors.  To combine bits, just add their values
    //  together.  For example, if you want bits 0 and 1,
    //  add BIT_0+BIT_1 which is 1+2, which is 3
    //  (binary 00000011).
    //
    private static final byte BIT_0 = (byte)(1 << 0);
    /**
     * Each constant is one bit, so values combine by adding or OR-ing without carrying. BIT_6 is
     * 64, and the constants stop there because (byte)(1 << 7) would be -128 in a signed byte.
     */
    private static final byte BIT_1 = (byte)(1 << 1);
    private static final byte BIT_2 = (byte)(1 << 2);
    private static final byte BIT_3 = (byte)(1 << 3);
    private static final byte BIT_4 = (byte)(1 << 4);
    private static final byte BIT_5 = (byte)(1 << 5);
    private static final byte BIT_6 = (byte)(1 << 6);

    //
    //  This class is a singleton -- so private constructor
    //
    private ScheduleMeta() {}

    /**
     * This method simply ORs bit 0 with the specified byte.
     * @param   b       The byte to be or'ed.
     * @param   pSet    Whether or not to really set the bit.
     * @return  A new byte with bit 0 set or'ed in.
     */
    public byte withBit0(byte b, boolean pSet) { return (b |= (pSet?BIT_0:0)); }
    
    /**
     * This method simply ORs bit 1 with the specified byte.
     * @param   b       The byte to be or'ed.
     * @param   pSet    Whether or not to really set the bit.
     * @return  A new byte with bit 1 set or'ed in.
     */
    public byte withBit1(byte b, boolean pSet) { return (b |= (pSet?BIT_1:0)); }
    
    /**
     * This method simply ORs bit 2 with the specified byte.
     * @param   b       The byte to be or'ed.
     * @param   pSet    Whether or not to really set the bit.
     * @return  A new byte with bit 2 set or'ed in.
     */
    public byte withBit2(byte b, boolean pSet) { return (b |= (pSet?BIT_2:0)); }
    
    /**
     * This method simply ORs bit 3 with the specified byte.
     * @param   b       The byte to be or'ed.
     * @param   pSet    Whether or not to really set the bit.
     * @return  A new byte with bit 3 set or'ed in.
     */
    public byte withBit3(byte b, boolean pSet) { return (b |= (pSet?BIT_3:0)); }

    /**
     * This method simply ORs bit 4 with the specified byte.
     * @param   b       The byte to be or'ed.
     * @param   pSet    Whether or not to really set the bit.
     * @return  A new byte with bit 4 set or'ed in.
     */
    public byte withBit4(byte b, boolean pSet) { return (b |= (pSet?BIT_4:0)); }

    /**
     * This method simply ORs bit 5 with the specified byte.
     * @param   b       The byte to be or'ed.
     * @param   pSet    Whether or not to really set the bit.
     * @return  A new byte with bit 5 set or'ed in.
     */
    public byte withBit5(byte b, boolean pSet) { return (b |= (pSet?BIT_5:0)); }

    /**
     * This method simply ORs bit 6 with the specified byte.
     * @param   b       The byte to be or'ed.
     * @param   pSet    Whether or not to really set the bit.
     * @return  A new byte with bit 6 set or'ed in.
     */
    public byte withBit6(byte b, boolean pSet) { return (b |= (pSet?BIT_6:0)); }

    /**
     * This method determines whether or not the specified byte has the bit 0
     * set or not.
     * @param   b   The byte to check.
     * @return  true if bit 0 is set, false if not.
     */
    public boolean hasBit0(byte b) { return ((b & BIT_0) != 0); }
    
    /**
     * This method determines whether or not the specified byte has the bit 1
     * set or not.
     * @param   b   The byte to check.
     * @return  true if bit 1 is set, false if not.
     */
    public boolean hasBit1(byte b) { return ((b & BIT_1) != 0); }
    
    /**
     * This method determines whether or not the specified byte has the bit 2
     * set or not.
     * @param   b   The byte to check.
     * @return  true if bit 2 is set, false if not.
     */
    public boolean hasBit2(byte b) { return ((b & BIT_2) != 0); }

    /**
     * This method determines whether or not the specified byte has the bit 3
     * set or not.
     * @param   b   The byte to check.
     * @return  true if bit 3 is set, false if not.
     */
    public boolean hasBit3(byte b) { return ((b & BIT_3) != 0); }

    /**
     * This method determines whether or not the specified byte has the bit 4
     * set or not.
     * @param   b   The byte to check.
     * @return  true if bit 4 is set, false if not.
     */
    public boolean hasBit4(byte b) { return ((b & BIT_4) != 0); }

    /**
     * This method determines whether or not the specified byte has the bit 5
     * set or not.
     * @param   b   The byte to check.
     * @return  true if bit 5 is set, false if not.
     */
    public boolean hasBit5(byte b) { return ((b & BIT_5) != 0); }

    /**
     * This method determines whether or not the specified byte has the bit 6
     * set or not.
     * @param   b   The byte to check.
     * @return  true if bit 6 is set, false if not.
     */
    public boolean hasBit6(byte b) { return ((b & BIT_6) != 0); }

    /**
     * This method returns the static instance of this metadata.
     */
    public static synchronized ScheduleMeta getInstance()
    {
        //  Create if necessary....
        if (instance == null)
            initialize();
        
        //  ...and return
        return instance;
    }
    
    /**
     * This maps out the metadata for a Schedule in the database.
     */
    private static synchronized void initialize()

    {
        //
        //  Get resources
        //
        ResourceBundle bundle = Toolbox.getResourceBundle();
        
        //
        //  Instantiate metadata
        //
        instance = new ScheduleMeta();
        
        //
        //  Load metadata
        //
        instance.loadFromRecord(new DbTable(Toolbox.getDbConnection(),
                10496));
        
		//name needs at least 1 character
		instance.setValidatorByColumn(10497,
				new StringLengthValidator(
						ScheduleDialog.LABEL_NAME, 1,
						instance.getIntByColumn(10497)));
        
        //
        //  Add some lists
        //
        StringList displays = new StringList();
        // displays and values are filled in pairs. The display at each index belongs to the value
        // at the same index, so an addElement on one list must always be matched on the other.
        StringList values = new StringList();

        displays.addElement(bundle.getString("DEFAULT_SCHEDULE_NAME"));
        // List values are strings, so the number is stored as its decimal text; 174670 becomes
        // "174670".
        values.addElement(String.valueOf(174670));
        
        displays.addElement(bundle.getString("DEFAULT_ARCHIVE_SCHEDULE_NAME"));
        values.addElement(String.valueOf(174671));
        
        displays.addElement(bundle.getString("DLG_PART_BASE_SYNC_SEND_SCHED"));
        values.addElement(String.valueOf(174672));
        
        // The three named schedules become the choice list for this column, in the order added.
        instance.setListsByColumn(10496, displays, values);
        
        // Fresh lists are created instead of clearing the old ones, so the pair already passed to
        // setListsByColumn is left as it was.
        displays = new StringList();
        values = new StringList();
        // Code "0" shows the inactive label and "1" the active-as-of label.
        displays.addElement(ScheduleDialog.LABEL_INACTIVE);
        values.addElement("0");
        displays.addElement(ScheduleDialog.LABEL_ACTIVE_AS_OF);
        values.addElement("1");
        instance.setListsByColumn(10499,
                displays, values);
        
        displays = new StringList();
        values = new StringList();
        
        // Schedule kinds are coded "0" through "4" in display order. A code already in use must
        // not be given to a different kind, or saved values would change meaning.
        displays.addElement(
                bundle.getString("META_SCHED_FIXED"));
        values.addElement("0");
        
        displays.addElement(
                bundle.getString("META_SCHED_LIST_OF_DATES"));
        values.addElement("1");
        
        displays.addElement(
                bundle.getString("META_SCHED_EVERY_DAY"));
        values.addElement("2");
        
        displays.addElement(
                bundle.getString("META_SCHED_DAYS_OF_WEEK"));
        values.addElement("3");
        
        displays.addElement(bundle.getString("META_SCHED_ARCHIVE"));
        values.addElement("4");
        
        // Five pairs are registered here; adding a kind means adding both its display and its
        // value.
        instance.setListsByColumn(10500, displays, values);
        
        //
        //  Hours, minutes and seconds range checking
        //
        instance.setIntPairByColumn(1,  0, 99);
        // The validator reads its bounds back from the pair stored just before, so the pair must
        // be set first. Hours accept 0 to 99 inclusive; 100 fails.
        instance.setValidatorByColumn(1,
                new NumericRangeValidator(ScheduleDailyDialog.HOURS_LABEL,
                instance.getPairFirstByColumn(1),
                instance.getPairSecondByColumn(1)));
        // Minutes accept 0 to 59 inclusive; 60 fails.
        instance.setIntPairByColumn(2,  0, 59);
        instance.setValidatorByColumn(2,
                new NumericRangeValidator(ScheduleDailyDialog.MINUTES_LABEL,
                instance.getPairFirstByColumn(2),
                instance.getPairSecondByColumn(2)));
        // Seconds use the same 0 to 59 range as minutes.
        instance.setIntPairByColumn(3,  0, 59);
        instance.setValidatorByColumn(3,
                new NumericRangeValidator(ScheduleDailyDialog.SECONDS_LABEL,
                instance.getPairFirstByColumn(3),
                instance.getPairSecondByColumn(3)));
        // This label comes straight from the bundle rather than from a dialog constant.
        instance.setValidatorByColumn(9729,
                new TimeSliceValidator(
                Toolbox.getResourceBundle().getString("META_SCHED_TIMESLICE")));
        instance.setValidatorByColumn(10753,
                new ScheduleFlagValidator());
        // Start and stop times get the same validator with the same false setting, so both are
        // checked alike.
        instance.setValidatorByColumn(10754,
                new TimeValidator(ScheduleWeeklyDialog.START_LABEL, false));
        instance.setValidatorByColumn(10755,
                new TimeValidator(ScheduleWeeklyDialog.STOP_LABEL, false));
    }
}
