/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): a message as the ehBox
 * keeps and returns it, in a list and in full.
 */
package be.fgov.ehealth.ehbox.consultation.protocol.v3;

import be.fgov.ehealth.ehbox.core.v3.BoxIdType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	private String messageId;
	private BoxIdType sender;
	private final List<BoxIdType> destinations = new ArrayList<BoxIdType>();
	private final ContentContext contentContext = new ContentContext();

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public BoxIdType getSender() {
		return sender;
	}

	public void setSender(BoxIdType sender) {
		this.sender = sender;
	}

	public List<BoxIdType> getDestinations() {
		return destinations;
	}

	public ContentContext getContentContext() {
		return contentContext;
	}

	public ContentSpecification getContentSpecification() {
		return contentContext.getContentSpecification();
	}

	/**
	 * What a message list shows of the content: the document's title.
	 */
	public ContentInfo getContentInfo() {
		return new ContentInfo(contentContext.getContent().getDocument().getTitle());
	}

	public static class ContentContext implements Serializable {

		private static final long serialVersionUID = 1L;

		private final Content content = new Content();
		private final ContentSpecification contentSpecification = new ContentSpecification();
		private final Map<String, String> customMetas = new LinkedHashMap<String, String>();

		public Content getContent() {
			return content;
		}

		public ContentSpecification getContentSpecification() {
			return contentSpecification;
		}

		public Map<String, String> getCustomMetas() {
			return customMetas;
		}
	}

	public static class Content implements Serializable {

		private static final long serialVersionUID = 1L;

		private byte[] encryptableINSSPatient;
		private ConsultationDocumentType document;
		private final List<ConsultationAnnexType> annices = new ArrayList<ConsultationAnnexType>();

		public byte[] getEncryptableINSSPatient() {
			return encryptableINSSPatient;
		}

		public void setEncryptableINSSPatient(byte[] encryptableINSSPatient) {
			this.encryptableINSSPatient = encryptableINSSPatient;
		}

		public ConsultationDocumentType getDocument() {
			return document;
		}

		public void setDocument(ConsultationDocumentType document) {
			this.document = document;
		}

		public List<ConsultationAnnexType> getAnnices() {
			return annices;
		}
	}

	public static class ContentSpecification implements Serializable {

		private static final long serialVersionUID = 1L;

		private boolean encrypted;
		private boolean important;
		private boolean publicationReceipt;
		private boolean readReceipt;
		private boolean receivedReceipt;

		public boolean isIsEncrypted() {
			return encrypted;
		}

		public void setIsEncrypted(boolean encrypted) {
			this.encrypted = encrypted;
		}

		public boolean isIsImportant() {
			return important;
		}

		public void setIsImportant(boolean important) {
			this.important = important;
		}

		public boolean isPublicationReceipt() {
			return publicationReceipt;
		}

		public void setPublicationReceipt(boolean publicationReceipt) {
			this.publicationReceipt = publicationReceipt;
		}

		public boolean isReadReceipt() {
			return readReceipt;
		}

		public void setReadReceipt(boolean readReceipt) {
			this.readReceipt = readReceipt;
		}

		public boolean isReceivedReceipt() {
			return receivedReceipt;
		}

		public void setReceivedReceipt(boolean receivedReceipt) {
			this.receivedReceipt = receivedReceipt;
		}
	}

	public static class ContentInfo {

		private final String title;

		public ContentInfo(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}
	}
}
