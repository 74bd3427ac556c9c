package com.elronor.junit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of a test or a command-line tool, read from a properties file. The file is looked up
 * in the working directory first, then as a resource on the classpath.
 */
public class CycloneProperties extends Properties {

    /**
     * Loads the named properties file.
     *
     * @param fileName the file name, such as mcdutil.properties
     * @exception IOException the file is found nowhere or cannot be read
     */
    public CycloneProperties(String fileName) throws IOException {
        super();
        InputStream in = null;
        File file = new File(fileName);
        if (file.isFile()) {
            in = new FileInputStream(file);
        } else {
            in = CycloneProperties.class.getClassLoader().getResourceAsStream(fileName);
            if (in == null) {
                throw new FileNotFoundException(fileName + " not found in the working directory or on the classpath");
            }
        }
        try {
            load(in);
        } finally {
            in.close();
        }
    }

    /**
     * @param key the property name
     * @return the value without surrounding white space, or null when the key is absent
     */
    public String getString(String key) {
        String value = getProperty(key);
        return (value == null) ? null : value.trim();
    }
}
