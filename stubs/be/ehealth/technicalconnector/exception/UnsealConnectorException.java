/*
 * Stand-in for the eHealth technical connector (not served by Maven Central): data that could not
 * be unsealed.
 */
package be.ehealth.technicalconnector.exception;

public class UnsealConnectorException extends TechnicalConnectorException {

	private static final long serialVersionUID = 1L;

	public UnsealConnectorException(String message) {
		super(message);
	}
}
