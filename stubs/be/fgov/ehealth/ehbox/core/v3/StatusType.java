/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): the status an ehBox
 * answer carries, a code with its messages.
 */
package be.fgov.ehealth.ehbox.core.v3;

import java.util.ArrayList;
import java.util.List;

public class StatusType {

	/** the code the ehBox answers for a request that succeeded */
	public static final String SUCCESS = "100";

	private final String code;
	private final List<LocalisedString> messages = new ArrayList<LocalisedString>();

	public StatusType(String code, String message) {
		this.code = code;
		messages.add(new LocalisedString(message));
	}

	public String getCode() {
		return code;
	}

	public List<LocalisedString> getMessages() {
		return messages;
	}

	@Override
	public String toString() {
		return code + " " + messages;
	}

	public static class LocalisedString {

		private final String value;

		public LocalisedString(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		@Override
		public String toString() {
			return value;
		}
	}
}
