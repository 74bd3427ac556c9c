package com.elronor.packager.framework;

import java.util.Hashtable;

/**
 * This class provides a convenient way for conversion between constant types
 * in the packager and the application.  the packager redefines it's own
 * constants such as <code>ReceiptMessageType</code>, 
 * <code>DigestAlgorithm</code>, etc.  To make things slightly easier for 
 * converstion, this class provides a utility that can be used to convert
 * between the two constant types.
 * <p>
 * The intended use of this class is that the client would create an instance
 * of it, then use simple calls in the form<br><code>
 *		myMap.put(packagerType, applicationType);
 * </code><br>
 * The packagerType and applicationType should be one-to-one mappings of each
 * other.  If they are not, then the map will break.
 * <p>
 * Once the map (or multiple maps) is setup, it (they) can be used to perform 
 * conversions.
 */
public class ConstantsMap
{
	Hashtable packagerToApplicationMap;
	Hashtable applicationToPackagerMap = new Hashtable();

	public ConstantsMap()
	{
		packagerToApplicationMap = new Hashtable();
	}

	/**
	 * Put an element in the constants map.  This map allows the application
	 * to convert between packager and application types.
	 * @param packagerType the type in the packager
	 * @param applicationType the type in the application, must not be null
	 */
	public void put(PackagerStringConstant packagerType, 
						Object applicationType)
	{
		// Both maps are written, so a repeated key overwrites one direction but leaves the old
		// reverse entry: put(MD5, "a") then put(SHA, "a") maps "a" to SHA while MD5 still maps to
		// "a". Hashtable rejects a null packagerType or applicationType with NullPointerException.
		packagerToApplicationMap.put(packagerType, applicationType);
		applicationToPackagerMap.put(applicationType, packagerType);
	}

	/**
	 * Translate a packager type to an application type.
	 * @param type the type is the packager format
	 * @return the associated type in the application format
	 */
	public Object toApplicationConstant(PackagerStringConstant type)
	{
		// A null type returns null because Hashtable.get would throw NullPointerException on a
		// null key.
		if (type == null) {
			return null;
		}
		return packagerToApplicationMap.get(type);
	}
	
	/**
	 * Translate a application type to a packager type.
	 * @param type the type is the application format
	 * @return the associated type in the packager format
	 */
	public PackagerStringConstant toPackagerConstant(Object type)
	{
		// Same null guard as toApplicationConstant; an unmapped type also returns null.
		if (type == null) {
			return null;
		}
		return (PackagerStringConstant)(applicationToPackagerMap.get(type));
	}
}
