/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): the document of a
 * message, its content as text (byte[]) or as binary (a DataHandler), sealed when the message is
 * encrypted.
 */
package be.fgov.ehealth.ehbox.consultation.protocol.v3;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

import javax.activation.DataHandler;
import javax.activation.DataSource;

public class ConsultationDocumentType implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String mimeType;
	private String downloadFileName;
	private byte[] encryptableTextContent;
	private byte[] encryptableBinaryContent;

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

	public String getDownloadFileName() {
		return downloadFileName;
	}

	public void setDownloadFileName(String downloadFileName) {
		this.downloadFileName = downloadFileName;
	}

	public byte[] getEncryptableTextContent() {
		return encryptableTextContent;
	}

	public void setEncryptableTextContent(byte[] encryptableTextContent) {
		this.encryptableTextContent = encryptableTextContent;
	}

	/**
	 * Null when the content is text.
	 */
	public DataHandler getEncryptableBinaryContent() {
		if (encryptableBinaryContent == null) {
			return null;
		}
		final byte[] content = encryptableBinaryContent;
		return new DataHandler(new DataSource() {
			public InputStream getInputStream() {
				return new ByteArrayInputStream(content);
			}

			public OutputStream getOutputStream() {
				throw new UnsupportedOperationException("the content of a received document is read only");
			}

			public String getContentType() {
				return mimeType;
			}

			public String getName() {
				return downloadFileName;
			}
		});
	}

	public void setEncryptableBinaryContent(byte[] encryptableBinaryContent) {
		this.encryptableBinaryContent = encryptableBinaryContent;
	}
}
