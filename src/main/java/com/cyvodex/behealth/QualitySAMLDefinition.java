/*
 * Maps each supported eHealth quality to the SAML attribute names used for it, and looks a mapping
 * up by quality object, by keystore file name or by quality name. Every constant stores a
 * QualityType, a regex string and two attribute arrays. Each of the three static lookups walks
 * values() in declaration order and returns the first match, or null when none fits. A static
 * block also builds a separate IdentifierType for legal psychologists once, when the class loads,
 * after all constants already exist.
 */
package com.cyvodex.behealth;

import be.ehealth.businessconnector.ehbox.api.utils.QualityType;
import be.ehealth.technicalconnector.exception.TechnicalConnectorException;
import be.ehealth.technicalconnector.utils.IdentifierType;

import java.util.HashMap;
import java.util.Map;

public enum QualitySAMLDefinition
{
    /**
     * The arguments are, in order: the quality type, the regex, the attributes and the
     * designators. In every constant the designator array starts with the same two entries as the
     * attribute array and adds three more. Each entry holds two comma-separated parts, a namespace
     * URN before the comma and an attribute name after it.
     */
    HOSPITAL(QualityType.HOSPITAL_NIHII, "",
            new String[] {
                    "urn:be:fgov:identification-namespace,urn:be:fgov:ehealth:1.0:certificateholder:hospital:nihii-number",
                    "urn:be:fgov:identification-namespace,urn:be:fgov:ehealth:1.0:hospital:nihii-number" },
            new String[] {
                    "urn:be:fgov:identification-namespace,urn:be:fgov:ehealth:1.0:certificateholder:hospital:nihii-number",
                    "urn:be:fgov:identification-namespace,urn:be:fgov:ehealth:1.0:hospital:nihii-number",
                    "urn:be:fgov:certifiednamespace:ehealth,urn:be:fgov:ehealth:1.0:hospital:nihii-number:recognisedhospital:boolean",
                    "urn:be:fgov:certifiednamespace:ehealth,urn:be:fgov:ehealth:1.0:certificateholder:hospital:nihii-number:recognisedhospital:boolean",
                    "urn:be:fgov:certifiednamespace:ehealth,urn:be:fgov:ehealth:1.0:hospital:nihii-number:recognisedhospital:nihii11" }),

    LABO(QualityType.LABO_NIHII, "",
            new String[] {
                    "urn:be:fgov:identification-namespace,urn:be:fgov:ehealth:1.0:certificateholder:labo:nihii-number",
                    "urn:be:fgov:identification-namespace,urn:be:fgov:ehealth:1.0:labo:nihii-number" },
            new String[] {
                    "urn:be:fgov:identification-namespace,urn:be:fgov:ehealth:1.0:certificateholder:labo:nihii-number",
                    "urn:be:fgov:identification-namespace,urn:be:fgov:ehealth:1.0:labo:nihii-number",
                    "urn:be:fgov:certifiednamespace:ehealth,urn:be:fgov:ehealth:1.0:labo:nihii-number:recognisedlabo:boolean",
                    "urn:be:fgov:certifiednamespace:ehealth,urn:be:fgov:ehealth:1.0:certificateholder:labo:nihii-number:recognisedlabo:boolean",
                    "urn:be:fgov:certifiednamespace:ehealth,urn:be:fgov:ehealth:1.0:labo:nihii-number:recognisedlabo:nihii11" }),
    /**
     * Unlike the other three constants, this one's attributes are keyed on the person's SSIN
     * rather than on a nihii-number attribute.
     */
    DOCTOR(QualityType.DOCTOR_NIHII, "",
            new String[] {
                    "urn:be:fgov:identification-namespace,urn:be:fgov:ehealth:1.0:certificateholder:person:ssin",
                    "urn:be:fgov:identification-namespace,urn:be:fgov:person:ssin" },
            new String[] {
                    "urn:be:fgov:identification-namespace,urn:be:fgov:ehealth:1.0:certificateholder:person:ssin",
                    "urn:be:fgov:identification-namespace,urn:be:fgov:person:ssin",
                    "urn:be:fgov:certifiednamespace:ehealth,urn:be:fgov:person:ssin:doctor:boolean",
                    "urn:be:fgov:certifiednamespace:ehealth,urn:be:fgov:person:ssin:ehealth:1.0:doctor:nihii11",
                    "urn:be:fgov:certifiednamespace:ehealth,urn:be:fgov:person:ssin:ehealth:1.0:fpsph:doctor:boolean" }),
    /**
     * No predefined QualityType is used here; the quality is created by name together with the
     * identifier type declared in this package.
     */
    LEGAL_PSY(QualityType.getInstance("LEGAL_PSY", AdditionalIdentifierType.LEGAL_PSY_IDENTIFIER), "",
            new String[] {
                    "urn:be:fgov:identification-namespace,urn:be:fgov:ehealth:1.0:certificateholder:legalpsy:nihii-number",
                    "urn:be:fgov:identification-namespace,urn:be:fgov:ehealth:1.0:legalpsy:nihii-number" },
            new String[] {
                    "urn:be:fgov:identification-namespace,urn:be:fgov:ehealth:1.0:certificateholder:legalpsy:nihii-number",
                    "urn:be:fgov:identification-namespace,urn:be:fgov:ehealth:1.0:legalpsy:nihii-number",
                    "urn:be:fgov:certifiednamespace:ehealth,urn:be:fgov:ehealth:1.0:legalpsy:nihii-number:recognisedlegalpsy:boolean",
                    "urn:be:fgov:certifiednamespace:ehealth,urn:be:fgov:ehealth:1.0:certificateholder:legalpsy:nihii-number:recognisedlegalpsy:boolean",
                    "urn:be:fgov:certifiednamespace:ehealth,urn:be:fgov:ehealth:1.0:legalpsy:nihii-number:recognisedlegalpsy:nihii11" });

    /**
     * Filled by the static block below. Enum constants are initialised before that block runs, so
     * none of them can read this field during construction.
     */
    private static IdentifierType LEGALPSY_IDENTIFIER = null;
    private final String regex;
    private final QualityType qualityType;
    private final String[] samlAttributes;
    private final String[] samlAtributesDesginators;

    // Identifier type for legal psychologists: 8-digit NIHII numbers starting with '0' or '1'
    static {
        Map<Integer, String> mapping = new HashMap<Integer, String>();
        mapping.put(48, "NIHII-LEGAL_PSY");
        mapping.put(49, "NIHII-LEGAL_PSY");
        try {
            // If getInstance throws, the exception is only printed, the field stays null and class
            // loading still succeeds.
            LEGALPSY_IDENTIFIER = IdentifierType.getInstance(mapping, 8);
        } catch (TechnicalConnectorException technicalConnectorException) {
            technicalConnectorException.printStackTrace();
        }
    }

    /**
     * The arrays are stored as given, so each constant keeps the very array literal written in its
     * declaration.
     */
    private QualitySAMLDefinition(QualityType aQualityType, String aRegex, String[] aSamlAttributes, String[] aSamlAtributesDesginators) {
        this.regex = aRegex;
        this.qualityType = aQualityType;
        this.samlAttributes = aSamlAttributes;
        this.samlAtributesDesginators = aSamlAtributesDesginators;
    }

    public String getRegex() {
        return this.regex;
    }

    public QualityType getQualityType() {
        return this.qualityType;
    }

    /**
     * Returns the constant's own array rather than a copy, so its contents are shared with every
     * other caller.
     */
    public String[] getSamlAttributes() {
        return this.samlAttributes;
    }

    public String[] getSamlAtributesDesginators() {
        return this.samlAtributesDesginators;
    }

    /**
     * Matches with QualityType.equals, so a null argument matches no constant and yields null.
     * Example: DOCTOR_NIHII returns DOCTOR.
     */
    public static QualitySAMLDefinition getQualitySAMLDefinition(QualityType aQualityType) {
        for (QualitySAMLDefinition qsd : values()) {
            if (qsd.qualityType.equals(aQualityType)) {
                return qsd;
            }
        }

        return null;
    }

    public static QualitySAMLDefinition getQualitySAMLDefinition(String keyStoreName) {
        for (QualitySAMLDefinition qsd : values()) {
            // This is a substring test, so the keystore name may carry other text around the
            // quality. The first constant in the order HOSPITAL, LABO, DOCTOR, LEGAL_PSY whose
            // quality appears in the name wins, and a null name throws NullPointerException.
            if (keyStoreName.contains(qsd.getQualityType().getQuality())) {
                return qsd;
            }
        }

        return null;
    }

    public static QualitySAMLDefinition getQualitySAMLDefinitionByName(String qualityName) {
        for (QualitySAMLDefinition qsd : values()) {
            // Compares the whole quality string exactly and case-sensitively, unlike the substring
            // match above; a null name throws NullPointerException.
            if (qsd.getQualityType().getQuality().contentEquals(qualityName)) {
                return qsd;
            }
        }

        return null;
    }
}
