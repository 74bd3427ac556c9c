/*
 * Extends java.util.Properties so that load, after reading the entries, rewrites each value by
 * replacing ${name} with the system property of that name.
 */
package com.elronor.idk;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Properties resolves any <code>${name}</code> references to system
 * properties in the Properties file to their system property values.
 */
public 	class Properties extends java.util.Properties
{
/* (non-Javadoc)
 * @see java.util.Properties#load(java.io.InputStream)
 */
public synchronized void load(InputStream inStream) throws IOException 
{
    super.load(inStream);
    resolveSystemProperties();
}
private void resolveSystemProperties() 
{
	Enumeration enum1 = keys();
	while (enum1.hasMoreElements())
	{
		String key = (String) enum1.nextElement();
		String originalValue = (String) get(key);

		String resolvedValue = originalValue;
		int offset = -1;
		boolean done = false;
		do
		{
			// Each search starts just past the last substitution, so inserted text is never
			// rescanned. Unknown names stay as ${name}, and a substituted value has its $, { and }
			// changed to _. Example: "${user.home}/x" with user.home "/h" gives prefix "", suffix
			// "/x" and offset 1, so the next search starts at 2. A reference with no closing }
			// takes the rest of the value as its name, and if it is unknown a } is appended.
			offset = resolvedValue.indexOf("${", offset + 1);
			done = offset < 0;
			if (!done)
			{
				String prefix = resolvedValue.substring(0, offset);
				String name = resolvedValue.substring(offset + 2);
				String suffix = "";

				int idx = name.indexOf('}');
				if (idx >= 0)
				{
					suffix = name.substring(idx + 1);
					name = name.substring(0, idx);
				}
				String property = System.getProperty(name);
				String namePart = (property == null) ? 
					 new StringBuffer().append("${").append(name).append("}").toString()
						     : property.replace('$','_').replace('{','_').replace('}','_');
						     
				// next search starts right after the substituted part
				offset = prefix.length() + namePart.length() - 1;
				resolvedValue = new StringBuffer().append(prefix).append(namePart).append(suffix).toString();
			}
		} while (!done);
		put(key, resolvedValue);
	}
}
}
