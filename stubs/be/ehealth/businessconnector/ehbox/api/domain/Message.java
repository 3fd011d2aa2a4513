/*
 * Stand-in for the eHealth business connector for ehBox (not served by Maven Central): a message
 * as the connector's user sees it; T is the ehBox response it was built from, if any.
 */
package be.ehealth.businessconnector.ehbox.api.domain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Message<T> {

	private String id;
	private Addressee sender;
	private List<Addressee> destinations;
	private String patientInss;
	private boolean encrypted;
	private boolean important;
	private boolean usePublicationReceipt;
	private boolean useReadReceipt;
	private boolean useReceivedReceipt;
	private final Map<String, String> customMetas = new HashMap<String, String>();
	private T original;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Addressee getSender() {
		return sender;
	}

	public void setSender(Addressee sender) {
		this.sender = sender;
	}

	public List<Addressee> getDestinations() {
		return destinations;
	}

	public void setDestinations(List<Addressee> destinations) {
		this.destinations = destinations;
	}

	public String getPatientInss() {
		return patientInss;
	}

	public void setPatientInss(String patientInss) {
		this.patientInss = patientInss;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public boolean isImportant() {
		return important;
	}

	public void setImportant(boolean important) {
		this.important = important;
	}

	public boolean isUsePublicationReceipt() {
		return usePublicationReceipt;
	}

	public void setUsePublicationReceipt(boolean usePublicationReceipt) {
		this.usePublicationReceipt = usePublicationReceipt;
	}

	public boolean isUseReadReceipt() {
		return useReadReceipt;
	}

	public void setUseReadReceipt(boolean useReadReceipt) {
		this.useReadReceipt = useReadReceipt;
	}

	public boolean isUseReceivedReceipt() {
		return useReceivedReceipt;
	}

	public void setUseReceivedReceipt(boolean useReceivedReceipt) {
		this.useReceivedReceipt = useReceivedReceipt;
	}

	/**
	 * The message's own map: changes to it change the message.
	 */
	public Map<String, String> getCustomMetas() {
		return customMetas;
	}

	public T getOriginal() {
		return original;
	}

	public void setOriginal(T original) {
		this.original = original;
	}
}
