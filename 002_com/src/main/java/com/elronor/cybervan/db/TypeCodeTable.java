/*
 * Maps integer keys to integer codes through a static Hashtable that the constructor fills;
 * getTypeCode looks up a key and returns 0 when it is absent. Because the map is static, every
 * instance reads and refills the same table. Constructing again puts the same pairs, so lookups
 * stay the same. Before any instance is constructed, the map is empty and every lookup returns 0.
 */
package com.elronor.cybervan.db;

import java.util.Hashtable;

public class TypeCodeTable implements Persistable {

    /**
     * Public and static, so any code can read or change the entries; Hashtable synchronizes each
     * call. With capacity 100 and the default load factor of 0.75, the threshold is 75, so adding
     * the 89 entries below causes one rehash.
     */
    public static final Hashtable codes = new Hashtable(100);

    public TypeCodeTable() {
        // The keys are exactly the multiples of 256 from 256 to 22784, each put once and in no
        // order, so every key has a zero low byte. Values repeat, so the map cannot be inverted.
        codes.put(new Integer(14336), new Integer(13));
        codes.put(new Integer(512), new Integer(8));
        codes.put(new Integer(1280), new Integer(5));
        codes.put(new Integer(1536), new Integer(6));
        codes.put(new Integer(2048), new Integer(5));
        codes.put(new Integer(2304), new Integer(2));
        codes.put(new Integer(2560), new Integer(13));
        codes.put(new Integer(2816), new Integer(7));
        codes.put(new Integer(3072), new Integer(3));
        codes.put(new Integer(15360), new Integer(6));
        codes.put(new Integer(15616), new Integer(2));
        codes.put(new Integer(4352), new Integer(6));
        codes.put(new Integer(5120), new Integer(36));
        codes.put(new Integer(22272), new Integer(6));
        codes.put(new Integer(5888), new Integer(34));
        codes.put(new Integer(4608), new Integer(8));
        codes.put(new Integer(6144), new Integer(79));
        codes.put(new Integer(22016), new Integer(2));
        codes.put(new Integer(6400), new Integer(74));
        codes.put(new Integer(6656), new Integer(26));
        codes.put(new Integer(6912), new Integer(4));
        codes.put(new Integer(19456), new Integer(4));
        codes.put(new Integer(7168), new Integer(3));
        codes.put(new Integer(7424), new Integer(3));
        codes.put(new Integer(16128), new Integer(2));
        codes.put(new Integer(7680), new Integer(5));
        codes.put(new Integer(7936), new Integer(5));
        codes.put(new Integer(8192), new Integer(12));
        codes.put(new Integer(8448), new Integer(6));
        codes.put(new Integer(8704), new Integer(5));
        codes.put(new Integer(8960), new Integer(7));
        codes.put(new Integer(9472), new Integer(32));
        codes.put(new Integer(18432), new Integer(3));
        codes.put(new Integer(9728), new Integer(2));
        codes.put(new Integer(9984), new Integer(4));
        codes.put(new Integer(10496), new Integer(6));
        codes.put(new Integer(10752), new Integer(4));
        codes.put(new Integer(11776), new Integer(2));
        codes.put(new Integer(11008), new Integer(18));
        codes.put(new Integer(11264), new Integer(23));
        codes.put(new Integer(11520), new Integer(93));
        codes.put(new Integer(12544), new Integer(8));
        codes.put(new Integer(21760), new Integer(2));
        codes.put(new Integer(13568), new Integer(4));
        codes.put(new Integer(16896), new Integer(5));
        codes.put(new Integer(17152), new Integer(5));
        codes.put(new Integer(13824), new Integer(21));
        codes.put(new Integer(14080), new Integer(17));
        codes.put(new Integer(14592), new Integer(5));
        codes.put(new Integer(14848), new Integer(3));
        codes.put(new Integer(16384), new Integer(4));
        codes.put(new Integer(15104), new Integer(4));
        codes.put(new Integer(13056), new Integer(4));
        codes.put(new Integer(13312), new Integer(4));
        codes.put(new Integer(16640), new Integer(10));
        codes.put(new Integer(17408), new Integer(7));
        codes.put(new Integer(17664), new Integer(7));
        codes.put(new Integer(17920), new Integer(4));
        codes.put(new Integer(18176), new Integer(4));
        codes.put(new Integer(18688), new Integer(9));
        codes.put(new Integer(18944), new Integer(9));
        codes.put(new Integer(19200), new Integer(19));
        codes.put(new Integer(22528), new Integer(4));
        codes.put(new Integer(22784), new Integer(5));
        codes.put(new Integer(19712), new Integer(8));
        codes.put(new Integer(19968), new Integer(6));
        codes.put(new Integer(20224), new Integer(5));
        codes.put(new Integer(20480), new Integer(6));
        codes.put(new Integer(20736), new Integer(36));
        codes.put(new Integer(20992), new Integer(34));
        codes.put(new Integer(21248), new Integer(32));
        codes.put(new Integer(21504), new Integer(8));
        codes.put(new Integer(3328), new Integer(61));
        codes.put(new Integer(256), new Integer(5));
        codes.put(new Integer(768), new Integer(2));
        codes.put(new Integer(1024), new Integer(8));
        codes.put(new Integer(1792), new Integer(2));
        codes.put(new Integer(3584), new Integer(2));
        codes.put(new Integer(3840), new Integer(2));
        codes.put(new Integer(4096), new Integer(3));
        codes.put(new Integer(4864), new Integer(2));
        codes.put(new Integer(15872), new Integer(9));
        codes.put(new Integer(5376), new Integer(5));
        codes.put(new Integer(5632), new Integer(2));
        codes.put(new Integer(9216), new Integer(2));
        codes.put(new Integer(10240), new Integer(2));
        codes.put(new Integer(12288), new Integer(2));
        codes.put(new Integer(12032), new Integer(3));
        codes.put(new Integer(12800), new Integer(1));
    }

    /**
     * Matches the exact key only. An argument with a nonzero low byte, above 22784, or equal to 0
     * finds nothing: getTypeCode(512) returns 8, while getTypeCode(513) and getTypeCode(0) return
     * 0.
     */
    public int getTypeCode(int dbTypeCode) {
        Integer code = (Integer)codes.get(new Integer(dbTypeCode));

        try {
            // None of the values put by the constructor is 0, so a 0 result tells the caller the
            // key was not found.
            if (code == null) {
                return 0;
            }
        } catch (Exception e) {
            System.out.println(e);
            return 0;
        }

        return code.intValue();
    }

}
