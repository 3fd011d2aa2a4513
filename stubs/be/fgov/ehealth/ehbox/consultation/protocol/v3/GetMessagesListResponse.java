/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): the messages of a folder.
 */
package be.fgov.ehealth.ehbox.consultation.protocol.v3;

import java.util.List;

public class GetMessagesListResponse {

	private final List<Message> messages;

	public GetMessagesListResponse(List<Message> messages) {
		this.messages = messages;
	}

	public List<Message> getMessages() {
		return messages;
	}
}
