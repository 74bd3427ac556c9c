package com.elronor.cybervan.meta;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class exists to provide a mapping of Strings to PAIRS of integers.
 */
class IntPairMap
{
	private Hashtable pairs = new Hashtable ();

	/**
	 * Instantiates a new map.
	 */
	public IntPairMap ()
	{
	}

	/**
	 * Gets one value of the pair mapped to the indicated key.
	 * @param key The key in question.
	 * @param index The position of the value to retrieve: 0 for the first value,
	 * 1 for the second value. All other values are invalid.
	 * @return The specified value if it can be found, otherwise 0.
	 * @see #setPair (String , int , int )
	 */
	private int getValue (String key, int index)
	{
		Object o = null;
		Vector value;

		// A missing key behaves as an empty pair, so getFirst and getSecond both return 0; a
		// stored 0 cannot be told from a missing key.
		o = pairs.get (key);
		if (o == null) {
			value = new Vector ();
		} else {
			value = (Vector) o;
		}
		// An index past the pair, such as 2, returns 0, while a negative index reaches elementAt
		// and throws.
		if (value.size () < (index + 1)) {
			return 0;
		} else {
			return ((Integer) value.elementAt (index)).intValue ();
		}
	}

	/**
	 * Gets the first value of the pair mapped to the indicated key.
	 * @param key The key in question.
	 * @return The first value if it can be found, otherwise 0.
	 * @see #setPair (String , int , int )
	 */
	public int getFirst (String key)
	{
		return getValue (key, 0);
	}

	/**
	 * Gets the second value of the pair mapped to the indicated key.
	 * @param key The key in question.
	 * @return The second value if it can be found, otherwise 0.
	 * @see #setPair (String , int , int )
	 */
	public int getSecond (String key)
	{
		return getValue (key, 1);
	}

	/**
	 * Sets the pair mapped to the indicated key.
	 * @param key The key in question.
	 * @param first The first value in the pair
	 * @param second The second value in the pair
	 * @see #getFirst (String )
	 * @see #getSecond (String )
	 */
	public void setPair (String key, int first, int second)
	{
		Vector value;

		// Each call replaces the whole pair; a null key makes the Hashtable throw
		// NullPointerException.
		value = new Vector (2);
		value.addElement (new Integer (first));
		value.addElement (new Integer (second));
		pairs.put (key, value);
	}

}
