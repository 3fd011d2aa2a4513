/*
 * Stand-in for the eHealth technical connector (not served by Maven Central): gives the generator
 * of message ids.
 */
package be.ehealth.technicalconnector.idgenerator;

import be.ehealth.technicalconnector.exception.TechnicalConnectorException;

public final class IdGeneratorFactory {

	private static final IdGenerator GENERATOR = new IdGenerator();

	private IdGeneratorFactory() {
	}

	public static IdGenerator getIdGenerator() throws TechnicalConnectorException {
		return GENERATOR;
	}
}
