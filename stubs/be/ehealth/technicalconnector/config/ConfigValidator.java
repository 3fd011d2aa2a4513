/*
 * Stand-in for the eHealth technical connector (not served by Maven Central): the connector's
 * settings, held in memory.
 */
package be.ehealth.technicalconnector.config;

import java.util.HashMap;
import java.util.Map;

public class ConfigValidator {

	private final Map<String, String> properties = new HashMap<String, String>();

	/**
	 * Returns null when the key is not set.
	 */
	public synchronized String getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * A null value removes the key.
	 */
	public synchronized void setProperty(String key, String value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}
}
