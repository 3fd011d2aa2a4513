/*
 * Checks that building EhboxService from a keystore file name writes the environment, keystore
 * paths, application name and SAML settings into the connector configuration, that a name without
 * an identifier is refused before anything is written, and that QualitySAMLDefinition can be found
 * by keystore name, quality name or QualityType. The config field reads the same ConfigFactory
 * validator the assertions expect the constructor to have written to.
 */
package com.cyvodex.behealth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import be.ehealth.businessconnector.ehbox.api.utils.QualityType;
import be.ehealth.technicalconnector.config.ConfigFactory;
import be.ehealth.technicalconnector.config.ConfigValidator;

import org.junit.jupiter.api.Test;

/**
 * The STS settings that EhboxService writes for a keystore, and the quality lookups they rest on.
 */
class ConfigurationTest {

	private final ConfigValidator config = ConfigFactory.getConfigValidator();

	@Test
	void writesTheSamlSettingsOfTheKeystoreQualityAfterClearingTheOldOnes() {
		// Fills slots 1 to 7 with "old", so the null checks on attribute 3 and designator 6 can
		// only pass if the constructor clears stale slots, not merely because they were never set.
		for (int i = 1; i <= 7; i++) {
			config.setProperty("sessionmanager.samlattribute." + i, "old");
			config.setProperty("sessionmanager.samlattributedesignator." + i, "old");
		}
		// The digits between "NIHII-HOSPITAL=" and the space are what getNihii must return,
		// 71000000 here.
		String keystore = "NIHII-HOSPITAL=71000000 x.acc-p12";
		EhboxService service = new EhboxService("secret", keystore, "acc");

		assertEquals("71000000", service.getNihii());
		assertEquals("acc", config.getProperty("environment"));
		assertEquals(keystore, config.getProperty("sessionmanager.holderofkey.keystore"));
		assertEquals(keystore, config.getProperty("sessionmanager.identification.keystore"));
		assertEquals(keystore, config.getProperty("sessionmanager.encryption.keystore"));
		assertEquals("CyvoDex IRIS", config.getProperty("ehbox.application.name"));
		String[] attributes = QualitySAMLDefinition.HOSPITAL.getSamlAttributes();
		// HOSPITAL is expected to have two attributes, each written as the definition's attribute
		// plus ",71000000"; slot 3 must then be empty.
		assertEquals(attributes[0] + ",71000000", config.getProperty("sessionmanager.samlattribute.1"));
		assertEquals(attributes[1] + ",71000000", config.getProperty("sessionmanager.samlattribute.2"));
		assertNull(config.getProperty("sessionmanager.samlattribute.3"));
		String[] designators = QualitySAMLDefinition.HOSPITAL.getSamlAtributesDesginators();
		// Designators fill slots up to 5 and stop, so HOSPITAL is expected to define five of them.
		assertEquals(designators[4], config.getProperty("sessionmanager.samlattributedesignator.5"));
		assertNull(config.getProperty("sessionmanager.samlattributedesignator.6"));
	}

	@Test
	void refusesAKeystoreLocationWithoutIdentifierAndConfiguresNothing() {
		// Preset values that a refused construction must leave as they are.
		config.setProperty("environment", "prd");
		config.setProperty("sessionmanager.identification.keystore", "before.p12");

		// A name with no "=" identifier part must throw before any setting changes.
		assertThrows(IllegalArgumentException.class, () -> new EhboxService("secret", "no-identifier.acc-p12", "acc"));
		assertEquals("prd", config.getProperty("environment"));
		assertEquals("before.p12", config.getProperty("sessionmanager.identification.keystore"));
	}

	@Test
	void findsTheQualityByKeystoreNameByQualityNameAndByQualityType() {
		assertSame(QualitySAMLDefinition.LEGAL_PSY, QualitySAMLDefinition.getQualitySAMLDefinition("NIHII-LEGAL_PSY=12345678 20200427-132139.acc-p12"));
		assertSame(QualitySAMLDefinition.LABO, QualitySAMLDefinition.getQualitySAMLDefinition("NIHII-LABO=80000000 x.acc-p12"));
		// An SSIN keystore carries no NIHII quality, so the lookup gives null.
		assertNull(QualitySAMLDefinition.getQualitySAMLDefinition("SSIN=12345678901 x.acc-p12"));

		assertSame(QualitySAMLDefinition.DOCTOR, QualitySAMLDefinition.getQualitySAMLDefinitionByName("DOCTOR"));
		// "LEGAL" is only a prefix of LEGAL_PSY and must give null, so the name lookup is exact.
		assertNull(QualitySAMLDefinition.getQualitySAMLDefinitionByName("LEGAL"));

		// Built here from the quality name and identifier type rather than taken from the
		// definition, so the lookup has to match this QualityType.
		QualityType legalPsy = QualityType.getInstance("LEGAL_PSY", AdditionalIdentifierType.LEGAL_PSY_IDENTIFIER);
		assertSame(QualitySAMLDefinition.LEGAL_PSY, QualitySAMLDefinition.getQualitySAMLDefinition(legalPsy));
		assertSame(QualitySAMLDefinition.HOSPITAL, QualitySAMLDefinition.getQualitySAMLDefinition(QualityType.HOSPITAL_NIHII));
	}
}
