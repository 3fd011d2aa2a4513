/*
 * Builds one IdentifierType at class load from a map of keys 48 and 49 to the same label, storing
 * it in a public static field.
 */
package com.cyvodex.behealth;

import be.ehealth.technicalconnector.exception.TechnicalConnectorException;
import be.ehealth.technicalconnector.utils.IdentifierType;

import java.util.HashMap;
import java.util.Map;

public class AdditionalIdentifierType {

	public static IdentifierType LEGAL_PSY_IDENTIFIER = null;

	static {
		Map<Integer, String> mapping = new HashMap<Integer, String>();
		mapping.put(48, "NIHII-LEGAL_PSY");
		mapping.put(49, "NIHII-LEGAL_PSY");
		try {
			LEGAL_PSY_IDENTIFIER = IdentifierType.getInstance(mapping, 8);
		} catch (TechnicalConnectorException e) {
			// On failure the field stays null.
			e.printStackTrace();
		}
	}

}
