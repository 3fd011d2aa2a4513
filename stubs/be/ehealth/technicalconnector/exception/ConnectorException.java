/*
 * Stand-in for the eHealth technical connector (not served by Maven Central): the checked root
 * exception of every connector call.
 */
package be.ehealth.technicalconnector.exception;

public class ConnectorException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConnectorException(String message) {
		super(message);
	}

	public ConnectorException(String message, Throwable cause) {
		super(message, cause);
	}
}
