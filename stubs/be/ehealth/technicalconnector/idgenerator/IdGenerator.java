/*
 * Stand-in for the eHealth technical connector (not served by Maven Central): a new unique id on
 * each call.
 */
package be.ehealth.technicalconnector.idgenerator;

import java.util.UUID;

public class IdGenerator {

	public String generateId() {
		return UUID.randomUUID().toString();
	}
}
