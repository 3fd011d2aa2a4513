/*
 * Stand-in for the eHealth business connector for ehBox (not served by Maven Central): a document
 * or annex of a message, with its content in memory.
 */
package be.ehealth.businessconnector.ehbox.api.domain;

import be.ehealth.technicalconnector.exception.TechnicalConnectorException;
import be.ehealth.technicalconnector.exception.UnsealConnectorException;

import java.io.IOException;
import java.io.InputStream;

public class Document {

	private byte[] content;
	private String title;
	private String mimeType;
	private String filename;

	/**
	 * Reads the whole stream.
	 */
	public void setContent(InputStream content) throws TechnicalConnectorException {
		try (InputStream in = content) {
			this.content = in.readAllBytes();
		} catch (IOException e) {
			throw new TechnicalConnectorException("unable to read the document content", e);
		}
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	public byte[] getContent() throws UnsealConnectorException {
		return content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
