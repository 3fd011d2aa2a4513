/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): asks for the messages of one folder (INBOX, SENTBOX, BININBOX, ...) of the session's box.
 */
package be.fgov.ehealth.ehbox.consultation.protocol.v3;

public class GetMessagesListRequest {

	private String source;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
