/*
 * Stand-in for the STS sign-in of the eHealth technical connector (a sign-in service, not rebuilt
 * here): a fallback session signs no one in against eHealth; it holds the identifier that the STS
 * configuration carries in its first SAML attribute ("attribute,identifier") and stays valid until
 * it is unloaded. The stand-in ehBox serves the box of that identifier.
 */
package be.ehealth.technicalconnector.session;

import be.ehealth.technicalconnector.config.ConfigFactory;
import be.ehealth.technicalconnector.exception.TechnicalConnectorException;

public class SessionManager {

	private String owner;

	public synchronized boolean hasValidSession() {
		return owner != null;
	}

	public void createFallbackSession(String password) throws TechnicalConnectorException {
		createFallbackSession(password, password);
	}

	public synchronized void createFallbackSession(String hokPassword, String encryptionPassword)
			throws TechnicalConnectorException {
		String attribute = ConfigFactory.getConfigValidator().getProperty("sessionmanager.samlattribute.1");
		if (attribute == null) {
			throw new TechnicalConnectorException("no SAML attribute configured in sessionmanager.samlattribute.1");
		}
		owner = attribute.substring(attribute.lastIndexOf(',') + 1);
	}

	public synchronized void unloadSession() {
		owner = null;
	}

	/**
	 * The identifier the valid session was opened for.
	 */
	public synchronized String getOwner() throws TechnicalConnectorException {
		if (owner == null) {
			throw new TechnicalConnectorException("no valid session: create one first");
		}
		return owner;
	}
}
