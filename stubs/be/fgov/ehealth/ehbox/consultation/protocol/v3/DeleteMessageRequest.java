/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): deletes messages from one folder of the session's box.
 */
package be.fgov.ehealth.ehbox.consultation.protocol.v3;

import java.util.ArrayList;
import java.util.List;

public class DeleteMessageRequest {

	private final List<String> messageIds = new ArrayList<String>();
	private String source;

	public List<String> getMessageIds() {
		return messageIds;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
