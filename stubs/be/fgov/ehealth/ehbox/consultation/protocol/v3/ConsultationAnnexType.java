/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): an annex of a message;
 * unlike the document, its title is sealed with the content when the message is encrypted.
 */
package be.fgov.ehealth.ehbox.consultation.protocol.v3;

public class ConsultationAnnexType extends ConsultationDocumentType {

	private static final long serialVersionUID = 1L;

	private byte[] encryptableTitle;

	public byte[] getEncryptableTitle() {
		return encryptableTitle;
	}

	public void setEncryptableTitle(byte[] encryptableTitle) {
		this.encryptableTitle = encryptableTitle;
	}
}
