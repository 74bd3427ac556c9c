/*
 * Writes one event-log row per call to a database table opened lazily and shared through a static
 * field. The caller's type code and level are ORed into one event value. The row then gets a raw
 * millisecond timestamp, the same instant formatted as a date, the message, a 1/0 flag saying
 * whether the type is listed, and level text looked up from the event's low byte.
 */
package com.elronor.cybervan.db;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Date;

public class EventLogger implements DbConstants {
    /**
     * Created on the first log call and reused by every later call.
     */
    private static DbTable session = null;

    /**
     * Every type is a multiple of 256, so its low byte is zero and a level can be ORed in without
     * touching the type bits.
     */
    public static final int TYPE_256 = 256;
    public static final int TYPE_512 = 512;
    public static final int TYPE_768 = 768;
    public static final int TYPE_1024 = 1024;
    public static final int TYPE_1280 = 1280;
    public static final int TYPE_1536 = 1536;
    public static final int TYPE_1792 = 1792;
    public static final int TYPE_2048 = 2048;
    public static final int TYPE_2304 = 2304;
    public static final int TYPE_2560 = 2560;
    public static final int TYPE_2816 = 2816;
    public static final int TYPE_3072 = 3072;
    public static final int TYPE_3328 = 3328;

    /**
     * Levels fit in the low byte, which describe reads back with a mask.
     */
    public static final int LEVEL_INFO = 1;
    public static final int LEVEL_WARN = 2;

    // Private to prevent this class from being instantiated.
    private EventLogger() {
    }

    public static void log(int CODE, int LEVEL, String MESSAGE) {
        // For example, TYPE_512 with LEVEL_WARN gives 512 | 2 = 514.
        int event = CODE | LEVEL;
        if (session == null) {
            session = new DbTable(Toolbox.getDbConnection(), 4352);
        }
        try {
            // 4352 - 4356 are the columns of the event log table.
            DbRecord row = session.newRow();
            // One timestamp feeds both time columns so the raw and formatted values agree.
            long ts = System.currentTimeMillis();
            row.setValue(4352, String.valueOf(ts));
            row.setValue(4356, ControllerState.dateFormat.format(new Date(ts)));

            row.setValue(4355, MESSAGE);
            // Checked against CODE alone, so a code with low bits set, such as 513, stores 0.
            row.setValue(4354, Integer.toString(isKnownType(CODE)));
            row.setValue(4353, describe(event));

            // Commits only when the insert reports success.
            if (session.insertRow(row)) {
                session.commit();
            }
        } catch (Exception ex) {
        }
    }

    public static int isKnownType(int TYPE) {
        // Match the type to the list of known types.
        // Return 1 if the type is known, 0 otherwise.
        switch (TYPE) {
            case TYPE_256:
                return LEVEL_INFO;
            case TYPE_512:
                return LEVEL_INFO;
            case TYPE_768:
                return LEVEL_INFO;
            case TYPE_1024:
                return LEVEL_INFO;
            case TYPE_1280:
                return LEVEL_INFO;
            case TYPE_1536:
                return LEVEL_INFO;
            case TYPE_1792:
                return LEVEL_INFO;
            case TYPE_2048:
                return LEVEL_INFO;
            case TYPE_2304:
                return LEVEL_INFO;
            case TYPE_2560:
                return LEVEL_INFO;
            case TYPE_2816:
                return LEVEL_INFO;
            case TYPE_3072:
                return LEVEL_INFO;
            case TYPE_3328:
                return LEVEL_INFO;
            default:
                return 0;
        }
    }

    public static String describe(int CODE) {
        String rval = "";
        // Keeps only the level bits: 514 & 0xFF = 2 selects the warning text, and any other low
        // byte leaves the empty string.
        switch (CODE & 0x000000FF) {
            case LEVEL_INFO:
                rval = ORMLib.getText("cyc_id_1_302");
                break;
            case LEVEL_WARN:
                rval = ORMLib.getText("cyc_id_1_303");
                break;
        }
        return rval;
    }
}
