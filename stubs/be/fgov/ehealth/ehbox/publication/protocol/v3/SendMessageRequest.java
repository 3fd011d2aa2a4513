/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): the request that
 * publishes one message to its destinations.
 */
package be.fgov.ehealth.ehbox.publication.protocol.v3;

import be.fgov.ehealth.ehbox.consultation.protocol.v3.Message;

public class SendMessageRequest {

	private final Message message;

	public SendMessageRequest(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}
}
