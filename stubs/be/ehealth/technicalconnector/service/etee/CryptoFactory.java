/*
 * Stand-in for the eHealth technical connector (not served by Maven Central): gives the end-to-end
 * crypto of the loaded session.
 */
package be.ehealth.technicalconnector.service.etee;

import be.ehealth.technicalconnector.exception.TechnicalConnectorException;
import be.ehealth.technicalconnector.session.Session;

public final class CryptoFactory {

	private static final Crypto CRYPTO = new Crypto();

	private CryptoFactory() {
	}

	public static Crypto getCryptoFromSession() throws TechnicalConnectorException {
		if (!Session.getInstance().hasValidSession()) {
			throw new TechnicalConnectorException("no valid session to take the crypto from");
		}
		return CRYPTO;
	}
}
