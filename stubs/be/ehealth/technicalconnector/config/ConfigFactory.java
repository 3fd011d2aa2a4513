/*
 * Stand-in for the eHealth technical connector (not served by Maven Central): the one connector
 * configuration of this JVM.
 */
package be.ehealth.technicalconnector.config;

public final class ConfigFactory {

	private static final ConfigValidator CONFIG = new ConfigValidator();

	private ConfigFactory() {
	}

	public static ConfigValidator getConfigValidator() {
		return CONFIG;
	}
}
