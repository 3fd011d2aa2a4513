/*
 * Stand-in for the eHealth technical connector (not served by Maven Central): the kind of
 * identifier an ehBox id is (SSIN, NIHII or one defined by the caller through getInstance).
 */
package be.ehealth.technicalconnector.utils;

import be.ehealth.technicalconnector.exception.TechnicalConnectorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class IdentifierType {

	private static final List<IdentifierType> DEFINED = new ArrayList<IdentifierType>();

	public static final IdentifierType SSIN = define("SSIN", 11);
	public static final IdentifierType NIHII = define("NIHII", 8);

	/** the type named by the char code of an identifier's first character */
	private final Map<Integer, String> firstCharCodeToType;
	private final int length;

	private IdentifierType(Map<Integer, String> firstCharCodeToType, int length) {
		this.firstCharCodeToType = new HashMap<Integer, String>(firstCharCodeToType);
		this.length = length;
	}

	private static IdentifierType define(String type, int length) {
		Map<Integer, String> mapping = new HashMap<Integer, String>();
		for (int digit = '0'; digit <= '9'; digit++) {
			mapping.put(digit, type);
		}
		IdentifierType identifierType = new IdentifierType(mapping, length);
		DEFINED.add(identifierType);
		return identifierType;
	}

	/**
	 * Returns the identifier type for this mapping and length; asking twice gives the same
	 * instance.
	 */
	public static synchronized IdentifierType getInstance(Map<Integer, String> firstCharCodeToType, int length)
			throws TechnicalConnectorException {
		if (firstCharCodeToType == null || firstCharCodeToType.isEmpty() || length < 1) {
			throw new TechnicalConnectorException("an identifier type needs a type for at least one first character and a positive length");
		}
		for (IdentifierType defined : DEFINED) {
			if (defined.length == length && defined.firstCharCodeToType.equals(firstCharCodeToType)) {
				return defined;
			}
		}
		IdentifierType identifierType = new IdentifierType(firstCharCodeToType, length);
		DEFINED.add(identifierType);
		return identifierType;
	}
}
