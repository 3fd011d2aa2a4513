/*
 * Stand-in for the eHealth technical connector (not served by Maven Central): the content that an
 * unseal gave back.
 */
package be.ehealth.technicalconnector.service.etee.domain;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class UnsealedData {

	private final byte[] content;

	public UnsealedData(byte[] content) {
		this.content = content;
	}

	public InputStream getContent() {
		return new ByteArrayInputStream(content);
	}

	public byte[] getContentAsByte() {
		return content;
	}
}
