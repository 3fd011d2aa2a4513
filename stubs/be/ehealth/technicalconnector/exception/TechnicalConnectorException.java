/*
 * Stand-in for the eHealth technical connector (not served by Maven Central): a technical failure
 * (configuration, session, I/O) inside the connector.
 */
package be.ehealth.technicalconnector.exception;

public class TechnicalConnectorException extends ConnectorException {

	private static final long serialVersionUID = 1L;

	public TechnicalConnectorException(String message) {
		super(message);
	}

	public TechnicalConnectorException(String message, Throwable cause) {
		super(message, cause);
	}
}
