/*
 * Stand-in for the eHealth business connector for ehBox (not served by Maven Central): the quality
 * of an ehBox owner ("DOCTOR", "HOSPITAL", ...) with the kind of identifier it is known by.
 */
package be.ehealth.businessconnector.ehbox.api.utils;

import be.ehealth.technicalconnector.utils.IdentifierType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class QualityType {

	private static final List<QualityType> DEFINED = new ArrayList<QualityType>();

	public static final QualityType HOSPITAL_NIHII = getInstance("HOSPITAL", IdentifierType.NIHII);
	public static final QualityType LABO_NIHII = getInstance("LABO", IdentifierType.NIHII);
	public static final QualityType DOCTOR_NIHII = getInstance("DOCTOR", IdentifierType.NIHII);
	public static final QualityType DOCTOR_SSIN = getInstance("DOCTOR", IdentifierType.SSIN);

	private final String quality;
	private final IdentifierType identifierType;

	private QualityType(String quality, IdentifierType identifierType) {
		this.quality = quality;
		this.identifierType = identifierType;
	}

	/**
	 * Returns the quality type for this quality and identifier type; asking twice gives the same
	 * instance.
	 */
	public static synchronized QualityType getInstance(String quality, IdentifierType identifierType) {
		for (QualityType defined : DEFINED) {
			if (Objects.equals(defined.quality, quality) && defined.identifierType == identifierType) {
				return defined;
			}
		}
		QualityType qualityType = new QualityType(quality, identifierType);
		DEFINED.add(qualityType);
		return qualityType;
	}

	public String getQuality() {
		return quality;
	}

	@Override
	public String toString() {
		return quality;
	}
}
