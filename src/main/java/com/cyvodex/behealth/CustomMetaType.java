package com.cyvodex.behealth;

import be.fgov.ehealth.ehbox.core.v3.MetaType;

import java.util.Arrays;
import java.util.List;

/**
 * Defines custom metadata that are not supported out of the box by the
 * business connector
 *
 */

public class CustomMetaType extends MetaType {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor which sets only one value for the metadata
	 */
	public CustomMetaType(String type, String value) {
		super.setType(type);
		// Arrays.asList gives a fixed-size list, so later add or remove calls on these values
		// would throw.
		setValues(Arrays.asList(value));
	}

	/**
	 * Constructor which sets multiple values for the metadata
	 */
	public CustomMetaType(String type, List<String> value) {
		super.setType(type);
		setValues(value);
	}

	private void setValues(List<String> value) {
		// Keeps the caller's list itself, so later changes to that list show up in this metadata.
		super.values = value;
	}

}
