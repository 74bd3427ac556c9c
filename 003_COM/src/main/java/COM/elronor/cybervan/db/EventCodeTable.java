/*
 * Maps integer codes to integer lengths through one shared static Hashtable that the constructor
 * fills and getCodeLength reads. Because the table is static, entries exist only after at least
 * one EventCodeTable has been constructed. Every later construction puts the same keys again,
 * overwriting each with the same value. Lookups box the requested code into an Integer key and
 * answer 0 whenever no entry exists.
 */
package com.elronor.cybervan.db;

import java.util.Hashtable;

public class EventCodeTable implements DbConstants {
    /**
     * Public, static and shared by all instances; Hashtable synchronizes each put and get, and the
     * initial capacity of 100 is only a sizing hint, not a limit.
     */
    public static final Hashtable codeLengths = new Hashtable(100);

    /**
     * Because the table is filled here, code that calls getCodeLength on an instance always sees
     * the filled table. Code that reads codeLengths directly before any construction finds it
     * empty.
     */
    public EventCodeTable() {
        // Keys are not in numeric order, and the blank-line grouping has no effect on lookups
        // because a Hashtable keeps no insertion order.
        codeLengths.put(new Integer(14336), new Integer(13));

        codeLengths.put(new Integer(512), new Integer(8));
        codeLengths.put(new Integer(1280), new Integer(5));
        codeLengths.put(new Integer(1536), new Integer(6));
        codeLengths.put(new Integer(2048), new Integer(5));
        codeLengths.put(new Integer(2304), new Integer(2));
        codeLengths.put(new Integer(2560), new Integer(13));
        codeLengths.put(new Integer(2816), new Integer(7));
        codeLengths.put(new Integer(3072), new Integer(3));
        codeLengths.put(new Integer(15360), new Integer(6));
        codeLengths.put(new Integer(15616), new Integer(2));

        codeLengths.put(new Integer(4352), new Integer(6));
        codeLengths.put(new Integer(5120), new Integer(36));
        codeLengths.put(new Integer(22272), new Integer(6));
        codeLengths.put(new Integer(5888), new Integer(34));
        codeLengths.put(new Integer(4608), new Integer(8));
        codeLengths.put(new Integer(6144), new Integer(79));
        codeLengths.put(new Integer(22016), new Integer(2));
        codeLengths.put(new Integer(6400), new Integer(74));
        codeLengths.put(new Integer(6656), new Integer(26));
        codeLengths.put(new Integer(6912), new Integer(4));
        codeLengths.put(new Integer(19456), new Integer(4));
        codeLengths.put(new Integer(7168), new Integer(3));
        codeLengths.put(new Integer(7424), new Integer(3));
        codeLengths.put(new Integer(16128), new Integer(2));
        codeLengths.put(new Integer(7680), new Integer(5));
        codeLengths.put(new Integer(7936), new Integer(5));
        codeLengths.put(new Integer(8192), new Integer(12));
        codeLengths.put(new Integer(8448), new Integer(6));
        codeLengths.put(new Integer(8704), new Integer(5));
        codeLengths.put(new Integer(8960), new Integer(7));
        codeLengths.put(new Integer(9472), new Integer(32));
        codeLengths.put(new Integer(18432), new Integer(3));
        codeLengths.put(new Integer(9728), new Integer(2));
        codeLengths.put(new Integer(9984), new Integer(4));
        codeLengths.put(new Integer(10496), new Integer(6));
        codeLengths.put(new Integer(10752), new Integer(4));
        codeLengths.put(new Integer(11776), new Integer(2));
        codeLengths.put(new Integer(11008), new Integer(18));
        codeLengths.put(new Integer(11264), new Integer(23));
        codeLengths.put(new Integer(11520), new Integer(93));
        codeLengths.put(new Integer(12544), new Integer(8));
        codeLengths.put(new Integer(21760), new Integer(2));
        codeLengths.put(new Integer(13568), new Integer(4));
        codeLengths.put(new Integer(16896), new Integer(5));
        codeLengths.put(new Integer(17152), new Integer(5));
        codeLengths.put(new Integer(13824), new Integer(21));
        codeLengths.put(new Integer(14080), new Integer(17));
        codeLengths.put(new Integer(14592), new Integer(5));
        codeLengths.put(new Integer(14848), new Integer(3));
        codeLengths.put(new Integer(16384), new Integer(4));
        codeLengths.put(new Integer(15104), new Integer(4));
        codeLengths.put(new Integer(13056), new Integer(4));
        codeLengths.put(new Integer(13312), new Integer(4));
        codeLengths.put(new Integer(16640), new Integer(10));
        codeLengths.put(new Integer(17408), new Integer(7));
        codeLengths.put(new Integer(17664), new Integer(7));
        codeLengths.put(new Integer(17920), new Integer(4));
        codeLengths.put(new Integer(18176), new Integer(4));
        codeLengths.put(new Integer(18688), new Integer(9));
        codeLengths.put(new Integer(18944), new Integer(9));
        codeLengths.put(new Integer(19200), new Integer(19));
        codeLengths.put(new Integer(22528), new Integer(4));
        codeLengths.put(new Integer(22784), new Integer(5));
        codeLengths.put(new Integer(19712), new Integer(8));
        codeLengths.put(new Integer(19968), new Integer(6));
        codeLengths.put(new Integer(20224), new Integer(5));
        codeLengths.put(new Integer(20480), new Integer(6));
        codeLengths.put(new Integer(20736), new Integer(36));
        codeLengths.put(new Integer(20992), new Integer(34));
        codeLengths.put(new Integer(21248), new Integer(32));
        codeLengths.put(new Integer(21504), new Integer(8));
        // A put with a key that already exists replaces the earlier value, so a code listed twice
        // would keep only its last length.
        codeLengths.put(new Integer(3328), new Integer(61));

        codeLengths.put(new Integer(256), new Integer(5));
        codeLengths.put(new Integer(768), new Integer(2));
        codeLengths.put(new Integer(1024), new Integer(8));
        codeLengths.put(new Integer(1792), new Integer(2));
        codeLengths.put(new Integer(3584), new Integer(2));
        codeLengths.put(new Integer(3840), new Integer(2));
        codeLengths.put(new Integer(4096), new Integer(3));
        codeLengths.put(new Integer(4864), new Integer(2));
        codeLengths.put(new Integer(15872), new Integer(9));
        codeLengths.put(new Integer(5376), new Integer(5));
        codeLengths.put(new Integer(5632), new Integer(2));
        codeLengths.put(new Integer(9216), new Integer(2));
        codeLengths.put(new Integer(10240), new Integer(2));
        codeLengths.put(new Integer(12288), new Integer(2));
        codeLengths.put(new Integer(12032), new Integer(3));
        codeLengths.put(new Integer(12800), new Integer(1));

    }

    /**
     * Return the length registered for the given code, or 0 if there is none.
     */
    public int getCodeLength(int rid) {
        Integer val;
        try {
            Object o;
            // Boxes rid into a new Integer; the lookup works because Integer equality and hashing
            // use the int value, so getCodeLength(512) returns 8 and getCodeLength(1) finds no
            // entry.
            val = (Integer) codeLengths.get(new Integer(rid));
            // Every length in the table is at least 1, so a result of 0 means either that the code
            // has no entry or that the lookup failed.
            if (val == null) {
                return 0;
            }
            return val.intValue();
        } catch (Exception ex) {
            System.out.println(ex);
        }
        return 0;
    }
}
