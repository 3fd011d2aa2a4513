/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): a metadata type with
 * its values.
 */
package be.fgov.ehealth.ehbox.core.v3;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MetaType implements Serializable {

	private static final long serialVersionUID = 1L;

	protected String type;
	protected List<String> values;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getValues() {
		if (values == null) {
			values = new ArrayList<String>();
		}
		return values;
	}
}
