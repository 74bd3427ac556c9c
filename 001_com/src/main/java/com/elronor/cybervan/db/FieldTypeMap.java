/*
 * Maps integer codes to integer types through one static Hashtable. Every constructor call puts
 * the same 95 entries, so the table is empty until the first FieldTypeMap is built, and later
 * constructions rewrite identical values. The keys are the codes 1 through 95, each shifted left 8
 * bits and each appearing exactly once. getType looks up its argument as given and returns 0 for
 * anything absent.
 */
package com.elronor.cybervan.db;

import java.util.Hashtable;

public class FieldTypeMap implements DataListener
{
	public FieldTypeMap()
	{
		// Each key is its code shifted into bits 8 and up, so code 25 is stored under 25 << 8 =
		// 6400 with value 75. A new entry needs the same shift, and putting a key that already
		// exists replaces its value, because a Hashtable keeps one value per key.
		typeByCode.put((new Integer((56 << 8))), (new Integer(13)));
		typeByCode.put((new Integer((2 << 8))), (new Integer(8)));
		typeByCode.put((new Integer((5 << 8))), (new Integer(5)));
		typeByCode.put((new Integer((6 << 8))), (new Integer(6)));
		typeByCode.put((new Integer((8 << 8))), (new Integer(5)));
		typeByCode.put((new Integer((9 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((10 << 8))), (new Integer(13)));
		typeByCode.put((new Integer((11 << 8))), (new Integer(7)));
		typeByCode.put((new Integer((12 << 8))), (new Integer(3)));
		typeByCode.put((new Integer((60 << 8))), (new Integer(6)));
		typeByCode.put((new Integer((61 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((17 << 8))), (new Integer(6)));
		typeByCode.put((new Integer((20 << 8))), (new Integer(37)));
		typeByCode.put((new Integer((87 << 8))), (new Integer(6)));
		typeByCode.put((new Integer((23 << 8))), (new Integer(35)));
		typeByCode.put((new Integer((18 << 8))), (new Integer(8)));
		typeByCode.put((new Integer((24 << 8))), (new Integer(79)));
		typeByCode.put((new Integer((86 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((25 << 8))), (new Integer(75)));
		typeByCode.put((new Integer((26 << 8))), (new Integer(26)));
		typeByCode.put((new Integer((27 << 8))), (new Integer(4)));
		typeByCode.put((new Integer((76 << 8))), (new Integer(4)));
		typeByCode.put((new Integer((28 << 8))), (new Integer(3)));
		typeByCode.put((new Integer((29 << 8))), (new Integer(3)));
		typeByCode.put((new Integer((63 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((30 << 8))), (new Integer(5)));
		typeByCode.put((new Integer((31 << 8))), (new Integer(5)));
		typeByCode.put((new Integer((32 << 8))), (new Integer(12)));
		typeByCode.put((new Integer((33 << 8))), (new Integer(6)));
		typeByCode.put((new Integer((34 << 8))), (new Integer(5)));
		typeByCode.put((new Integer((35 << 8))), (new Integer(7)));
		typeByCode.put((new Integer((37 << 8))), (new Integer(33)));
		typeByCode.put((new Integer((72 << 8))), (new Integer(3)));
		typeByCode.put((new Integer((38 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((39 << 8))), (new Integer(4)));
		typeByCode.put((new Integer((41 << 8))), (new Integer(6)));
		typeByCode.put((new Integer((42 << 8))), (new Integer(4)));
		typeByCode.put((new Integer((46 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((43 << 8))), (new Integer(18)));
		typeByCode.put((new Integer((44 << 8))), (new Integer(23)));
		typeByCode.put((new Integer((45 << 8))), (new Integer(94)));
		typeByCode.put((new Integer((49 << 8))), (new Integer(8)));
		typeByCode.put((new Integer((85 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((53 << 8))), (new Integer(4)));
		typeByCode.put((new Integer((66 << 8))), (new Integer(5)));
		typeByCode.put((new Integer((67 << 8))), (new Integer(5)));
		typeByCode.put((new Integer((54 << 8))), (new Integer(21)));
		typeByCode.put((new Integer((55 << 8))), (new Integer(17)));
		typeByCode.put((new Integer((57 << 8))), (new Integer(5)));
		typeByCode.put((new Integer((58 << 8))), (new Integer(3)));
		typeByCode.put((new Integer((64 << 8))), (new Integer(4)));
		typeByCode.put((new Integer((59 << 8))), (new Integer(4)));
		typeByCode.put((new Integer((51 << 8))), (new Integer(4)));
		typeByCode.put((new Integer((52 << 8))), (new Integer(4)));
		typeByCode.put((new Integer((65 << 8))), (new Integer(10)));
		typeByCode.put((new Integer((68 << 8))), (new Integer(7)));
		typeByCode.put((new Integer((69 << 8))), (new Integer(7)));
		typeByCode.put((new Integer((70 << 8))), (new Integer(4)));
		typeByCode.put((new Integer((71 << 8))), (new Integer(4)));
		typeByCode.put((new Integer((73 << 8))), (new Integer(9)));
		typeByCode.put((new Integer((74 << 8))), (new Integer(9)));
		typeByCode.put((new Integer((75 << 8))), (new Integer(19)));
		typeByCode.put((new Integer((88 << 8))), (new Integer(4)));
		typeByCode.put((new Integer((89 << 8))), (new Integer(5)));
		typeByCode.put((new Integer((90 << 8))), (new Integer(3)));
		typeByCode.put((new Integer((91 << 8))), (new Integer(3)));
		typeByCode.put((new Integer((92 << 8))), (new Integer(3)));
		typeByCode.put((new Integer((77 << 8))), (new Integer(8)));
		typeByCode.put((new Integer((78 << 8))), (new Integer(6)));
		typeByCode.put((new Integer((79 << 8))), (new Integer(5)));
		typeByCode.put((new Integer((80 << 8))), (new Integer(6)));
		typeByCode.put((new Integer((81 << 8))), (new Integer(37)));
		typeByCode.put((new Integer((82 << 8))), (new Integer(35)));
		typeByCode.put((new Integer((83 << 8))), (new Integer(33)));
		typeByCode.put((new Integer((84 << 8))), (new Integer(8)));
		typeByCode.put((new Integer((93 << 8))), (new Integer(3)));
		typeByCode.put((new Integer((94 << 8))), (new Integer(3)));
		typeByCode.put((new Integer((95 << 8))), (new Integer(3)));
		typeByCode.put((new Integer((13 << 8))), (new Integer(61)));
		typeByCode.put((new Integer((1 << 8))), (new Integer(5)));
		typeByCode.put((new Integer((3 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((4 << 8))), (new Integer(8)));
		typeByCode.put((new Integer((7 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((14 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((15 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((16 << 8))), (new Integer(3)));
		typeByCode.put((new Integer((19 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((62 << 8))), (new Integer(9)));
		typeByCode.put((new Integer((21 << 8))), (new Integer(5)));
		typeByCode.put((new Integer((22 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((36 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((40 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((48 << 8))), (new Integer(2)));
		typeByCode.put((new Integer((47 << 8))), (new Integer(3)));
		typeByCode.put((new Integer((50 << 8))), (new Integer(1)));
	}
	
	/**
	 * Returns the type mapped to the given code, or 0 if there is none.
	 */
	public int getType(int iFieldTypeMultiple)
	{
		// Integer keys compare by value, so a freshly built Integer finds the entry the
		// constructor stored.
		Integer iType = (Integer) typeByCode.get(new Integer(iFieldTypeMultiple));
		try
		{
			if (iType == null)
			{
				return 0;
			}
		}
		catch (Exception e)
		{
			System.out.println(e);
			return 0;
		}
		return iType.intValue();
	}
	
	/**
	 * Shared by all instances and public, so other code can read or change it directly. The 100 is
	 * only an initial capacity, and a Hashtable grows past it as entries are added.
	 */
	public static final Hashtable typeByCode = new Hashtable(100);
}
