/*
 * Lets a Swing file chooser show only directories and files whose name extension is registered,
 * and builds the text it shows for the filter. Constructors pass their extensions through
 * addExtension, which stores them lowercased as table keys. accept asks getExtension for a file's
 * extension and looks it up in that table. getDescription builds its text on first use and caches
 * it until an extension, the description or the list flag changes.
 */
package com.elronor.ui;

import com.elronor.I18n.ORMUtil;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

/**
 * File filter that accepts directories and files with one of the
 * registered extensions.
 */
public class ExtensionFileFilter extends FileFilter {
	/**
	 * Only the keys matter; each one maps to this filter itself.
	 */
	private Hashtable extensions = null;
	private String description = null;
	private String cachedDescription = null;
	private boolean extensionListInDescription = true;

public ExtensionFileFilter() {
	this((String)null, (String)null);
}

public ExtensionFileFilter(String extension) {
	this(extension, null);
}

public ExtensionFileFilter(String extension, String description) {
	this(new String[] { extension }, description);
}

public ExtensionFileFilter(String[] filters) {
	this(filters, null);
}

public ExtensionFileFilter(String[] filters, String description) {
	extensions = new Hashtable(filters.length);

	for (int i=0; i<filters.length; i++) {
		// Null entries are skipped, so the no-argument constructor leaves the table empty and the
		// description becomes "()".
		if (filters[i] != null) {
			addExtension(filters[i]);
		}
	}

	setDescription(description);
}

public boolean accept(File file) {
	if(file != null) {
		if(file.isDirectory()) {
			return true;
		}

		if(getExtension(file) != null &&
				 extensions.get(getExtension(file)) != null) {
			return true;
		}
	}

	return false;
}

public String getExtension(File file) {
	if (file != null) {
		String filename = file.getName();

		int i = filename.lastIndexOf('.');

		// For example, "photo.JPG" gives "jpg"; ".profile" (dot at index 0), "notes." (dot last)
		// and names without a dot give null.
		if (i > 0 && i < filename.length() - 1) {
			return filename.substring(i+1).toLowerCase();
		}
	}

	return null;
}

public void addExtension(String extension) {
	if(extensions == null) {
		extensions = new Hashtable(5);
	}

	extensions.put(extension.toLowerCase(ORMUtil.getLocale()), this);
	cachedDescription = null;
}

public String getDescription() {
	if (cachedDescription == null) {
		if (description != null && isExtensionListInDescription() == false) {
			cachedDescription = description;
		}
		else {
			// For example, "Images" with jpg and png gives "Images (*.jpg, *.png)"; the order
			// follows the Hashtable's key enumeration.
			cachedDescription = (description != null) ? description + " (" : "(";

			Enumeration extensionKeys = extensions.keys();

			if (extensionKeys.hasMoreElements()) {
				cachedDescription += ("*." + (String)extensionKeys.nextElement());

				while (extensionKeys.hasMoreElements()) {
					cachedDescription += (", *." + (String)extensionKeys.nextElement());
				}
			}

			cachedDescription += ")";
		}
	}

	return cachedDescription;
}

public void setDescription(String description) {
	this.description = description;
	cachedDescription = null;
}

public void setExtensionListInDescription(boolean list) {
	extensionListInDescription = list;
	cachedDescription = null;
}

public boolean isExtensionListInDescription() {
	return extensionListInDescription;
}
}
