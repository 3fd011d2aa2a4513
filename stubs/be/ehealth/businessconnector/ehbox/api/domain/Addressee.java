/*
 * Stand-in for the eHealth business connector for ehBox (not served by Maven Central): the owner of
 * an ehBox, as sender or destination of a message.
 */
package be.ehealth.businessconnector.ehbox.api.domain;

import be.ehealth.businessconnector.ehbox.api.utils.QualityType;
import be.ehealth.technicalconnector.utils.IdentifierType;

public class Addressee {

	private final String id;
	private IdentifierType identifierType;
	private QualityType quality;
	private String applicationId;
	private String firstName;
	private String lastName;

	public Addressee(String id, QualityType quality) {
		this.id = id;
		this.quality = quality;
	}

	public Addressee(String id, IdentifierType identifierType) {
		this.id = id;
		this.identifierType = identifierType;
	}

	public String getId() {
		return id;
	}

	/**
	 * The quality as its string, e.g. "DOCTOR"; null when none is set.
	 */
	public String getQuality() {
		return quality == null ? null : quality.getQuality();
	}

	public void setQuality(QualityType quality) {
		this.quality = quality;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	@Override
	public String toString() {
		return id + " (" + getQuality() + ")";
	}
}
