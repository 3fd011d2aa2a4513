/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): one whole message.
 */
package be.fgov.ehealth.ehbox.consultation.protocol.v3;

public class GetFullMessageResponse {

	private final Message message;

	public GetFullMessageResponse(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}
}
