package com.evmeren.succulentspad.base;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

/**
 * Reads one value from the configuration text, whose lines are key=value (Properties format).
 */
public class ConfigParser {
    /**
     * Returns the value of key, or null when the text has no such key.
     */
    public String getValue(String configuration, String key) {
        Properties properties = new Properties();
        try {
            properties.load(new StringReader(configuration));
        } catch (IOException e) {
            return null;
        }
        return properties.getProperty(key);
    }
}
