package com.elronor.cybervan.helper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

/**
 * Test helper, the only one that touches the licence: puts in memory the state that a passed
 * licence check leaves behind (License.instance, every feature on, premium, never expiring), so
 * that a test can run the program's own steps that follow the check. No licence file is made and
 * the check itself is never called; nothing outside the tests does this.
 */
public class TestLicense
{
	public static synchronized License install() throws Exception
	{
		Field instance = License.class.getDeclaredField("instance");
		instance.setAccessible(true);
		if (instance.get(null) != null)
			return (License) instance.get(null);

		Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
		theUnsafe.setAccessible(true);
		Object unsafe = theUnsafe.get(null);
		License license = (License) unsafe.getClass().getMethod("allocateInstance", new Class[] { Class.class })
			.invoke(unsafe, new Object[] { License.class });
		Field[] fields = License.class.getDeclaredFields();
		for (int i = 0; i < fields.length; i++)
		{
			if (Modifier.isStatic(fields[i].getModifiers()))
				continue;
			fields[i].setAccessible(true);
			if (fields[i].getType() == boolean.class)
				fields[i].setBoolean(license, !fields[i].getName().equals("trialEnabled"));
			else if (fields[i].getType() == int.class)
				fields[i].setInt(license, 50);
		}
		set(license, "gracePeriodDays", new Integer(14));
		set(license, "productName", "Interchange");
		set(license, "ownerEmail", "tests@example.invalid");
		set(license, "startDate", new Date(0L));
		set(license, "expiryDate", new Date(System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000));
		set(license, "dbFeatureCodesA", new int[] { 11603, 11544, 11605, 11605, 11545, 11546, 11599, 11577, 11607, 11579 });
		set(license, "dbFeatureCodesB", new int[] { 6467, 6429, 6469, 6470, 6430, 6431, 6428, 6457, 6471, 6448 });
		instance.set(null, license);
		return license;
	}

	/**
	 * The same state with the premium edition on or off: the Admin shows its schedules and users
	 * panes only without it, and partner groups only with it.
	 */
	public static synchronized License install(boolean premium) throws Exception
	{
		License license = install();
		set(license, "premiumEnabled", Boolean.valueOf(premium));
		return license;
	}

	private static void set(License license, String name, Object value) throws Exception
	{
		Field field = License.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(license, value);
	}
}
