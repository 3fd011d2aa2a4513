/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): the status of a delete.
 */
package be.fgov.ehealth.ehbox.consultation.protocol.v3;

import be.fgov.ehealth.ehbox.core.v3.StatusType;

public class DeleteMessageResponse {

	private final StatusType status;

	public DeleteMessageResponse(StatusType status) {
		this.status = status;
	}

	public StatusType getStatus() {
		return status;
	}
}
