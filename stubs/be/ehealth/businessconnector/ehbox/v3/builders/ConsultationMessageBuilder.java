/*
 * Stand-in for the eHealth business connector for ehBox (not served by Maven Central): builds a
 * connector message from a full ehBox message, keeping that response as its original. Sealed
 * contents stay in the original; the patient INSS is set only when the message is not encrypted.
 */
package be.ehealth.businessconnector.ehbox.v3.builders;

import be.ehealth.businessconnector.ehbox.api.domain.Addressee;
import be.ehealth.businessconnector.ehbox.api.utils.QualityType;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.GetFullMessageResponse;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.Message;
import be.fgov.ehealth.ehbox.core.v3.BoxIdType;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ConsultationMessageBuilder {

	public be.ehealth.businessconnector.ehbox.api.domain.Message<GetFullMessageResponse> buildFullMessage(
			GetFullMessageResponse response) {
		Message message = response.getMessage();
		be.ehealth.businessconnector.ehbox.api.domain.Message<GetFullMessageResponse> result = new be.ehealth.businessconnector.ehbox.api.domain.Message<GetFullMessageResponse>();
		result.setOriginal(response);
		result.setId(message.getMessageId());
		result.setSender(addressee(message.getSender()));
		List<Addressee> destinations = new ArrayList<Addressee>();
		for (BoxIdType destination : message.getDestinations()) {
			destinations.add(addressee(destination));
		}
		result.setDestinations(destinations);
		Message.ContentSpecification specification = message.getContentSpecification();
		result.setEncrypted(specification.isIsEncrypted());
		result.setImportant(specification.isIsImportant());
		result.setUsePublicationReceipt(specification.isPublicationReceipt());
		result.setUseReadReceipt(specification.isReadReceipt());
		result.setUseReceivedReceipt(specification.isReceivedReceipt());
		result.getCustomMetas().putAll(message.getContentContext().getCustomMetas());
		byte[] patient = message.getContentContext().getContent().getEncryptableINSSPatient();
		if (!result.isEncrypted() && patient != null) {
			result.setPatientInss(new String(patient, StandardCharsets.UTF_8));
		}
		return result;
	}

	private static Addressee addressee(BoxIdType boxId) {
		return new Addressee(boxId.getId(), QualityType.getInstance(boxId.getQuality(), null));
	}
}
