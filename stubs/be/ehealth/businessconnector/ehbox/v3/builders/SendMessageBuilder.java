/*
 * Stand-in for the eHealth business connector for ehBox (not served by Maven Central): builds the
 * ehBox send request from a DocumentMessage. A text/* document goes as text content, any other as
 * binary content. When the message is encrypted, the contents, the annex titles and the patient
 * INSS are sealed with the session's crypto; the document title stays plain.
 */
package be.ehealth.businessconnector.ehbox.v3.builders;

import be.ehealth.businessconnector.ehbox.api.domain.Addressee;
import be.ehealth.businessconnector.ehbox.api.domain.Document;
import be.ehealth.businessconnector.ehbox.api.domain.DocumentMessage;
import be.ehealth.technicalconnector.exception.TechnicalConnectorException;
import be.ehealth.technicalconnector.exception.UnsealConnectorException;
import be.ehealth.technicalconnector.service.etee.Crypto;
import be.ehealth.technicalconnector.service.etee.CryptoFactory;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.ConsultationAnnexType;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.ConsultationDocumentType;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.Message;
import be.fgov.ehealth.ehbox.core.v3.BoxIdType;
import be.fgov.ehealth.ehbox.publication.protocol.v3.SendMessageRequest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.bouncycastle.cms.CMSException;

public class SendMessageBuilder {

	public SendMessageRequest buildMessage(DocumentMessage<?> documentMessage)
			throws IOException, CMSException, TechnicalConnectorException {
		// The stub seals with the session's own crypto in a single call, whereas the eHealth
		// connector seals an encrypted message for the encryption tokens of its destinations.
		Crypto crypto = documentMessage.isEncrypted() ? CryptoFactory.getCryptoFromSession() : null;
		Message message = new Message();
		message.setMessageId(documentMessage.getId());
		message.setSender(boxId(documentMessage.getSender()));
		for (Addressee destination : documentMessage.getDestinations()) {
			message.getDestinations().add(boxId(destination));
		}
		Message.ContentSpecification specification = message.getContentSpecification();
		specification.setIsEncrypted(documentMessage.isEncrypted());
		specification.setIsImportant(documentMessage.isImportant());
		specification.setPublicationReceipt(documentMessage.isUsePublicationReceipt());
		specification.setReadReceipt(documentMessage.isUseReadReceipt());
		specification.setReceivedReceipt(documentMessage.isUseReceivedReceipt());

		Message.Content content = message.getContentContext().getContent();
		content.setDocument(copy(documentMessage.getDocument(), new ConsultationDocumentType(), crypto));
		content.getDocument().setTitle(documentMessage.getDocument().getTitle());
		for (Document annex : documentMessage.getAnnexList()) {
			ConsultationAnnexType annexType = copy(annex, new ConsultationAnnexType(), crypto);
			annexType.setEncryptableTitle(seal(crypto, utf8(annex.getTitle())));
			content.getAnnices().add(annexType);
		}
		content.setEncryptableINSSPatient(seal(crypto, utf8(documentMessage.getPatientInss())));
		message.getContentContext().getCustomMetas().putAll(documentMessage.getCustomMetas());
		return new SendMessageRequest(message);
	}

	private static BoxIdType boxId(Addressee addressee) {
		return new BoxIdType(addressee.getId(), addressee.getQuality());
	}

	private static <T extends ConsultationDocumentType> T copy(Document document, T target, Crypto crypto)
			throws UnsealConnectorException {
		target.setMimeType(document.getMimeType());
		target.setDownloadFileName(document.getFilename());
		byte[] content = seal(crypto, document.getContent());
		if (document.getMimeType() != null && document.getMimeType().startsWith("text/")) {
			target.setEncryptableTextContent(content);
		} else {
			target.setEncryptableBinaryContent(content);
		}
		return target;
	}

	private static byte[] utf8(String text) {
		return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Without crypto (a message that is not encrypted) the data goes as it is.
	 */
	private static byte[] seal(Crypto crypto, byte[] data) {
		return crypto == null || data == null ? data : crypto.seal(data);
	}
}
