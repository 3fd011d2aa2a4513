/*
 * Stand-in for the eHealth business connector for ehBox (not served by Maven Central): a message
 * carrying a document and its annexes.
 */
package be.ehealth.businessconnector.ehbox.api.domain;

import java.util.ArrayList;
import java.util.List;

public class DocumentMessage<T> extends Message<T> {

	private Document document;
	private final List<Document> annexList = new ArrayList<Document>();

	public Document getDocument() {
		return document;
	}

	public void setDocument(Document document) {
		this.document = document;
	}

	/**
	 * The message's own list: changes to it change the message.
	 */
	public List<Document> getAnnexList() {
		return annexList;
	}
}
