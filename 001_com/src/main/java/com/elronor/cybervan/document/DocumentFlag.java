/*
 * Defines a fixed set of flag constants, each wrapping an int value with two int codes, and a
 * lookup from a value back to its constant. Every constructor call appends the new constant to a
 * static list in declaration order, and fromValue scans that list.
 */
package com.elronor.cybervan.document;

import com.elronor.util.Constant;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 Flag constant with a flag value and two associated codes.
 */
public class DocumentFlag extends Constant{
	
	/**
	 * Must be declared before any constant: static fields initialize in textual order, and each
	 * constructor adds to this list.
	 */
	private static List instances = new LinkedList();
	
	public static final DocumentFlag NONE = new DocumentFlag( 0x00000000, 0, 0 );

	private int primaryCode = 0;
	private int secondaryCode = 0;

	/**
	  Constructor
	  @param flagVal the flag value
	  @param descId the primary code
	  @param tip the secondary code
	  */
	private DocumentFlag( int flagVal, int descId, int tip) {
		super( new Integer(flagVal) );

		this.primaryCode = descId;
		this.secondaryCode = tip;
		
		// The constructor is private, so only the constants declared in this class are ever
		// registered and found by fromValue.
		instances.add(this);
	}
	
	public int getValue() {
		return ((Integer) getBasicValue()).intValue();
	}

	public int getPrimaryCode() {
		return primaryCode;
	}

	public int getSecondaryCode() {
		return secondaryCode;
	}

	public boolean hasValue(int val) {
		return getValue() == val;
	}

	public boolean matchesValue(Integer val) {
		return getBasicValue().equals(val);
	}

	/**
	 * Returns the first registered constant whose value equals val, or null. For example, 0 yields
	 * NONE and 8 yields FLAG_8, while 3 yields null because only the single values are registered,
	 * not combinations.
	 */
	public static DocumentFlag fromValue(int val) {
		
		Iterator i = instances.iterator();
		DocumentFlag df = null;

		while (i.hasNext()) {
			df = (DocumentFlag) i.next();
			if (df.hasValue(val)) {
				return df;
			}
		}

		return null;
		
	}

	public static final DocumentFlag FLAG_1 = new DocumentFlag(1, 11577, 6457 );

	public static final DocumentFlag FLAG_2 = new DocumentFlag(2, 11599, 6428 );

	public static final DocumentFlag FLAG_4 = new DocumentFlag(4, 11545, 6430 );

	public static final DocumentFlag FLAG_8 = new DocumentFlag(8, 11546, 6431 );

	/**
	 * Several flags share code pairs; FLAG_16 has the same two codes as FLAG_1, so the codes alone
	 * cannot tell flags apart.
	 */
	public static final DocumentFlag FLAG_16 = new DocumentFlag(16, 11577, 6457 );

	public static final DocumentFlag FLAG_32 = new DocumentFlag(32, 11599, 6428 );

	public static final DocumentFlag FLAG_64 = new DocumentFlag(64, 11545, 6430 );

	public static final DocumentFlag FLAG_128 = new DocumentFlag(128, 11546, 6431 );

	public static final DocumentFlag FLAG_256 = new DocumentFlag(256, 11577, 6457 );

	public static final DocumentFlag FLAG_512 = new DocumentFlag(512, 11599, 6428 );

	public static final DocumentFlag FLAG_1024 = new DocumentFlag(1024, 11545, 6430 );

	public static final DocumentFlag FLAG_2048 = new DocumentFlag(2048, 11546, 6431 );

	public static final DocumentFlag FLAG_4096 = new DocumentFlag(4096, 11603, 6467 );

	public static final DocumentFlag FLAG_8192 = new DocumentFlag(8192, 11544, 6429 );

	public static final DocumentFlag FLAG_16384 = new DocumentFlag(16384, 11607, 6471 );

	public static final DocumentFlag FLAG_32768 = new DocumentFlag(32768, 11579, 6448 );

	public static final DocumentFlag FLAG_65536 = new DocumentFlag(65536, 11605, 6469 );

	public static final DocumentFlag FLAG_131072 = new DocumentFlag(131072, 11606, 6470 );

}
