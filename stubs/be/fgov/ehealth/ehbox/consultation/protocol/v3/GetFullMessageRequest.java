/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): asks for one whole message of a folder.
 */
package be.fgov.ehealth.ehbox.consultation.protocol.v3;

public class GetFullMessageRequest {

	private String messageId;
	private String source;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
