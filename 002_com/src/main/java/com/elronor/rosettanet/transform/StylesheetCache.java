package com.elronor.rosettanet.transform;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.transform.TransformerConfigurationException;

import com.elronor.rosettanet.util.RosettaUtils;

/**
 * This class caches XslTransformer instances, keyed by stylesheet path.
 */
public class StylesheetCache {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static StylesheetCache instance = new StylesheetCache();
	private Hashtable transformers = new Hashtable();

	/**
	 * Returns the shared instance of this class.
	 */
	public static StylesheetCache getInstance() {
		return StylesheetCache.instance;
	}

	/**
	 * Gets an instance of XslTransformer.  If the instance already exists, 
	 * then the cached instance is returned.  Otherwise, it is created.
	 *
	 * This method is synchronized so that multiple threads can safely 
	 * retrieve instances of XslTransformer.
	 *
	 * @param		path
	 * 				The path to the XSL stylesheet.  The path begins in the 
	 * 				'stylesheets' directory.
	 */
	public synchronized XslTransformer getTransformer(String path)
			throws TransformerConfigurationException,
			FileNotFoundException {
		// The first request for a path compiles the stylesheet, and later requests share that
		// instance. If compilation throws, nothing is stored and the next call tries again.
		XslTransformer transformer = (XslTransformer) transformers.get(path);

		if (transformer == null) {
			RosettaUtils.debugLog("Creating new template transformer: " + path);

			// Loaded from the system classpath under stylesheets/. For example, the path "a/b.xsl"
			// reads "stylesheets/a/b.xsl". getSystemResourceAsStream returns null when no such
			// resource exists.
			InputStream stylesheetStream = ClassLoader.getSystemResourceAsStream("stylesheets/" + path);
			try {
				transformer = new XslTransformer(stylesheetStream);
			} finally {
				if (stylesheetStream != null) {
					try {
						stylesheetStream.close();
					} catch (IOException e) {
						// nothing more to release
					}
				}
			}
			transformers.put(path, transformer);
		}

		return transformer;
	}
}
