/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): the id the ehBox gave
 * a sent message, with the status.
 */
package be.fgov.ehealth.ehbox.publication.protocol.v3;

import be.fgov.ehealth.ehbox.core.v3.StatusType;

public class SendMessageResponse {

	private final String id;
	private final StatusType status;

	public SendMessageResponse(String id, StatusType status) {
		this.id = id;
		this.status = status;
	}

	public String getId() {
		return id;
	}

	public StatusType getStatus() {
		return status;
	}
}
