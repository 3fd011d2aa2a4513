/*
 * Stand-in for the eHealth business connector for ehBox (not served by Maven Central): gives the
 * ehBox service, here the stand-in mailbox.
 */
package be.ehealth.businessconnector.ehbox.v3.session;

import be.ehealth.technicalconnector.exception.ConnectorException;

public final class ServiceFactory {

	private ServiceFactory() {
	}

	public static EhealthBoxServiceV3 getEhealthBoxServiceV3() throws ConnectorException {
		return new EhealthBoxServiceV3();
	}
}
