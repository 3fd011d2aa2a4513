/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): moves messages from one folder of the session's box to another.
 */
package be.fgov.ehealth.ehbox.consultation.protocol.v3;

import java.util.ArrayList;
import java.util.List;

public class MoveMessageRequest {

	private final List<String> messageIds = new ArrayList<String>();
	private String source;
	private String destination;

	public List<String> getMessageIds() {
		return messageIds;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}
}
