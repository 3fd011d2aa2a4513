/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): the id of an ehBox and
 * the quality of its owner.
 */
package be.fgov.ehealth.ehbox.core.v3;

import java.io.Serializable;

public class BoxIdType implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String id;
	private final String quality;

	public BoxIdType(String id, String quality) {
		this.id = id;
		this.quality = quality;
	}

	public String getId() {
		return id;
	}

	public String getQuality() {
		return quality;
	}

	@Override
	public String toString() {
		return id + " (" + quality + ")";
	}
}
