/*
 * Stand-in for the eHealth business connector for ehBox (not served by Maven Central): gives the
 * builders between connector messages and ehBox requests and responses.
 */
package be.ehealth.businessconnector.ehbox.v3.builders;

import be.ehealth.technicalconnector.exception.TechnicalConnectorException;

public final class BuilderFactory {

	private BuilderFactory() {
	}

	public static SendMessageBuilder getSendMessageBuilder() throws TechnicalConnectorException {
		return new SendMessageBuilder();
	}

	public static ConsultationMessageBuilder getConsultationMessageBuilder() {
		return new ConsultationMessageBuilder();
	}
}
