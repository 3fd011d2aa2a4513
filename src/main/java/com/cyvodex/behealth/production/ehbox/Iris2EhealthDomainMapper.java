/*
 * Converts between IRIS objects and eHealthBox connector types in both directions.
 * map2IRISEhealthBoxMessages turns downloaded DocumentMessages into a DownloadMessagesResponse.
 * map2EhealthBoxMessages turns a send request's message list into DocumentMessages.
 * map2DeleteMessageRequest and map2IRISDeleteMessagesResponse serve the delete path. Every IRIS
 * object is created with %New over the connection given to the constructor; IRIS lists are read
 * with Count and 1-based GetAt and filled with Insert. Payload bytes cross over as ISO-8859-1
 * strings, so map2IRISContent and map2Document are exact inverses.
 */
package com.cyvodex.behealth.production.ehbox;

import be.ehealth.businessconnector.ehbox.api.domain.Addressee;
import be.ehealth.businessconnector.ehbox.api.domain.Document;
import be.ehealth.businessconnector.ehbox.api.domain.DocumentMessage;
import be.ehealth.technicalconnector.exception.TechnicalConnectorException;
import be.ehealth.technicalconnector.exception.UnsealConnectorException;
import be.ehealth.technicalconnector.idgenerator.IdGeneratorFactory;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.DeleteMessageRequest;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.DeleteMessageResponse;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.Message;
import be.fgov.ehealth.ehbox.core.v3.MetaType;

import com.cyvodex.behealth.CustomMetaType;
import com.cyvodex.behealth.QualitySAMLDefinition;
import com.cyvodex.jdbc.IRIS;
import com.cyvodex.jdbc.IRISObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Iris2EhealthDomainMapper {

	private static final Logger LOG = LoggerFactory.getLogger(Iris2EhealthDomainMapper.class);
	/**
	 * The transport type custom meta is looked up under this mixed-case key first and under the
	 * upper-case variant below only when the first is absent.
	 */
	private static final String TRANSPORT_TYPE_KEY = "CM-AttachmentTransportType";
	private static final String TRANSPORT_TYPE_KEY_UC = "CM-ATTACHMENTTRANSPORTTYPE";
	private IRIS iris;
	
	public Iris2EhealthDomainMapper(IRIS iris) {
		this.iris = iris;
		
	}//end constructor

	/**
	 * Only the map's values are used; the keys are ignored, and messages are inserted in the map's
	 * iteration order. The response Status is always set to "200".
	 */
	public IRISObject map2IRISEhealthBoxMessages(Map<String, DocumentMessage> messages) {
		IRISObject response = (IRISObject)iris.classMethodObject("beehealth.production.DownloadMessagesResponse", "%New");
		IRISObject irisMessages = (IRISObject) response.getObject("EhealthBoxMessages");
		for(DocumentMessage message : messages.values()) {
			IRISObject irisMessage = (IRISObject)iris.classMethodObject("beehealth.domain.EhealthboxMessage", "%New");
			
			irisMessage.set("MessageId", message.getId());
			irisMessage.set("Sender", map2IRISAddressee(message.getSender()));
			map2IRISAddresseeListSFCT(message.getDestinations(), (IRISObject) irisMessage.getObject("ReceiverList"));
			irisMessage.set("Patient", message.getPatientInss());
			String transportType = (String) message.getCustomMetas().get(TRANSPORT_TYPE_KEY);
			if(transportType == null) {
				transportType = (String) message.getCustomMetas().get(TRANSPORT_TYPE_KEY_UC);
			}
			// The main document goes in first, then the annexes, and only the first annex carries
			// the transport type.
			map2IRISContentListSFCT(message.getDocument(), message.getAnnexList(), (IRISObject) irisMessage.getObject("ContentList"), transportType);
			map2IRISMetadataListSFCT(message.getCustomMetas(), (IRISObject) irisMessage.getObject("MetadataList"));
			irisMessage.set("IsEncrypted", message.isEncrypted());
			irisMessage.set("IsImportant", message.isImportant());
			irisMessage.set("UseReceiveAck", message.isUseReceivedReceipt());
			irisMessage.set("UseReadAck", message.isUseReadReceipt());
			irisMessage.set("UsePublishAck", message.isUsePublicationReceipt());
			irisMessages.invokeLong("Insert", irisMessage);
		}
		response.set("Status", "200");
		return response;
	}//end map2IRISEhealthBoxMessages
	
	private void map2IRISMetadataListSFCT(Map<String, String> metadata, IRISObject irisMetadata) {
		for(String key : metadata.keySet()) {
			IRISObject irisMeta = (IRISObject)iris.classMethodObject("beehealth.domain.Metadata", "%New");
			irisMeta.set("Key", key);
			irisMeta.set("Value", metadata.get(key));
			irisMetadata.invokeLong("Insert", irisMeta);
		}
	}//end map2IRISMetadataListSFCT
	
	/**
	 * Example: a body with two annexes gives ContentList [body (TransportType null), annex 0
	 * (transportType), annex 1 (null)].
	 */
	private void map2IRISContentListSFCT(Document body, List<Document> annexes,  IRISObject irisContents, String transportType) {
		irisContents.invokeLong("Insert", map2IRISContent(body, null));
		for(int i = 0; i< annexes.size(); i++) {
			Document annex = annexes.get(i);
			if(i == 0) {
				irisContents.invokeLong("Insert", map2IRISContent(annex, transportType));
			}else {
				irisContents.invokeLong("Insert", map2IRISContent(annex, null));
			}
		}
		
	}//end map2IRISContentListSFCT
	
	private IRISObject map2IRISContent(Document document, String transportType) {
		IRISObject irisContent = (IRISObject)iris.classMethodObject("beehealth.domain.Content", "%New");
		irisContent.set("MimeType", document.getMimeType());
		irisContent.set("Title", document.getTitle());
		irisContent.set("TransportType", transportType);
		//the payload bytes are written to the IRIS stream as an ISO-8859-1 string
		try {
			// ISO-8859-1 maps each byte value 0 to 255 to exactly one character, so the bytes
			// survive the string round trip unchanged.
			String payloadStr = new String(document.getContent(), StandardCharsets.ISO_8859_1);
			IRISObject irisPayload = (IRISObject)irisContent.get("Payload");

			irisPayload.invokeLong("Write", payloadStr);
			LOG.debug("content of stream: " +irisPayload);
		} catch (UnsealConnectorException e) {
			LOG.error("unable to unseal content",e);
		}
		return irisContent;
		
		
	}//end map2IRISContent
	
	private void map2IRISAddresseeListSFCT(List<Addressee> addressees, IRISObject irisAddressees) {
		for(Addressee addressee : addressees) {
			irisAddressees.invokeLong("Insert", map2IRISAddressee(addressee));
		}
		
	}//end map2IRISAddresseeListSFCT
	
	private IRISObject map2IRISAddressee(Addressee addressee) {
		
		IRISObject irisAddress = (IRISObject)iris.classMethodObject("beehealth.domain.Addressee", "%New");
		irisAddress.set("EhboxId", addressee.getId());
		irisAddress.set("Quality", addressee.getQuality());
		irisAddress.set("ApplicationId", addressee.getApplicationId());
		return irisAddress;
	}//end map2IRISAddressee


	/**
	 * A null response means no delete was attempted and yields Status 999. Otherwise the code is
	 * copied, and the first status message's value is used as StatusInfo, so at least one status
	 * message is expected.
	 */
	public IRISObject map2IRISDeleteMessagesResponse(DeleteMessageResponse response) {
		IRISObject irisDeleteMessagesResponse = (IRISObject)iris.classMethodObject("beehealth.production.DeleteMessagesResponse", "%New");
		if(response == null) {
			irisDeleteMessagesResponse.set("Status", "999");
			irisDeleteMessagesResponse.set("StatusInfo", "no messages removed");
		}else {
			irisDeleteMessagesResponse.set("Status", response.getStatus().getCode());
			irisDeleteMessagesResponse.set("StatusInfo", response.getStatus().getMessages().get(0).getValue().toString());
		}
		return irisDeleteMessagesResponse;
	}//end map2IRISDeleteMessagesResponse
	
	public List<DocumentMessage> map2EhealthBoxMessages(Object request) throws IOException{
		
		IRISObject businessMessageRequest = (IRISObject)request;
		IRISObject ehboxMessages = (IRISObject)businessMessageRequest.getObject("EhealthBoxMessages");
		// Count comes back as a Long; the int counter is compared against it by unboxing, and an
		// empty list gives an empty result.
		Long nbMessages = ehboxMessages.invokeLong("Count");
		
		//Note: IRIS starts counting lists at index 1, not 0!!
		List<DocumentMessage> docMessages = new ArrayList<>();
		for(int messageCounter=1; messageCounter<=nbMessages; messageCounter++) {
			LOG.debug("messagecounter: " + messageCounter);
			IRISObject irisEhboxMessage = (IRISObject)ehboxMessages.invokeObject("GetAt", messageCounter);
			IRISObject addressee = (IRISObject)irisEhboxMessage.getObject("Sender");
			Addressee sender = map2Addressee(addressee);
			IRISObject irisReceivers = (IRISObject)irisEhboxMessage.getObject("ReceiverList");
			List<Addressee> receivers = map2Receivers(irisReceivers);
			String patient = irisEhboxMessage.getString("Patient");
			LOG.debug("the patient coming from IRIS: "+patient);
			IRISObject irisContentList = (IRISObject)irisEhboxMessage.getObject("ContentList");
			List<Document> contents = map2Contents(irisContentList);
			IRISObject irisMetadataList = (IRISObject)irisEhboxMessage.getObject("MetadataList");
			List<MetaType> metadatas = map2Metadata(irisMetadataList);
			
			// The message title is taken from the first content, so each message needs at least
			// one entry in ContentList or get(0) throws.
			String title = contents.get(0).getTitle();

			boolean isEncrypted = irisEhboxMessage.getBoolean("IsEncrypted");
			boolean isImportant = irisEhboxMessage.getBoolean("IsImportant");
			boolean useReceiveAck = irisEhboxMessage.getBoolean("UseReceiveAck");
			boolean useReadAck = irisEhboxMessage.getBoolean("UseReadAck");	
			boolean usePublishAck = irisEhboxMessage.getBoolean("UsePublishAck");	
			// The acknowledgement flags are passed in publish, receive, read order, matching the
			// parameter order of map2DocumentMessage.
			docMessages.add(map2DocumentMessage(sender, receivers, title, contents, patient, isEncrypted, isImportant, usePublishAck, useReceiveAck, useReadAck, metadatas));
		}

		return docMessages;
	}//end map2EhealthBoxMessages
	
	/**
	 * Each IRIS Key/Value pair becomes one CustomMetaType, in list order.
	 */
	private List<MetaType> map2Metadata(IRISObject irisMetadataList) {
		Long nbMetadata = irisMetadataList.invokeLong("Count");
		ArrayList<MetaType> metaList = new ArrayList<>();
		for(int metadataCounter = 1; metadataCounter<=nbMetadata; metadataCounter++) {
			IRISObject irisMetadata = (IRISObject)irisMetadataList.invokeObject("GetAt", metadataCounter);
			MetaType meta = map2MetaType(irisMetadata);
			metaList.add(meta);
		}
		return metaList;
	}//end map2Metadata
	
	private List<Document> map2Contents(IRISObject irisContentList) {
		Long nbDocs = irisContentList.invokeLong("Count");
		ArrayList<Document> docs = new ArrayList<>();
		for(int docCounter = 1; docCounter<=nbDocs; docCounter++) {
			IRISObject irisContent = (IRISObject)irisContentList.invokeObject("GetAt", docCounter);
			Document doc = map2Document(irisContent);
			docs.add(doc);
		}
		return docs;
	}//end map2Contents
	
	private List<Addressee> map2Receivers(IRISObject irisReceivers) {
		Long nbReceivers = irisReceivers.invokeLong("Count");
		ArrayList<Addressee> receivers = new ArrayList<>();
		for(int receiverCounter=1; receiverCounter<=nbReceivers; receiverCounter++) {
			LOG.debug("receiver index: " + receiverCounter);
			IRISObject IrisReceiver = (IRISObject)irisReceivers.invokeObject("GetAt", receiverCounter);
			Addressee receiver = map2Addressee(IrisReceiver);
			receivers.add(receiver);
		}
		return receivers;
	}//end map2Receivers
	
	@SuppressWarnings("unchecked")
	private DocumentMessage<Message> map2DocumentMessage(Addressee sender, List<Addressee> receivers, String title, List<Document> docs, String patientInss, boolean encrypted, boolean isImportant, boolean isPublishAck, boolean isReceiveAck, boolean isReadAck, List<MetaType> customMetadata) throws IOException{
	
		DocumentMessage<Message> docMessage = new DocumentMessage<Message>();
		docMessage.setPatientInss(patientInss);
		// Example: with three contents, docs[0] becomes the main document and docs[1] and docs[2]
		// become annexes in that order.
		docMessage.setDocument(docs.get(0)); //store the first document as the main document, add the others as annexes
		for(int docCounter = 1; docCounter<docs.size();docCounter++) {
			docMessage.getAnnexList().add(docs.get(docCounter));
		}
		docMessage.setSender(sender);
		docMessage.setEncrypted(encrypted);
		for(MetaType mt : customMetadata) {
			// Multiple values are joined with commas into one string; two metadata entries with
			// the same type overwrite each other, and the later one wins.
			docMessage.getCustomMetas().put(mt.getType(),String.join(",", mt.getValues()));
		}
		try {
			// If id generation fails, the error is only logged and the message is returned without
			// an id.
			docMessage.setId(IdGeneratorFactory.getIdGenerator().generateId());
		} catch (TechnicalConnectorException e1) {
			LOG.error("send ehbox message", e1);
		}
		LOG.debug("the ehbox receiver: " + receivers);
		docMessage.setDestinations(receivers);
		docMessage.setImportant(isImportant);
		docMessage.setEncrypted(encrypted);
		docMessage.setUsePublicationReceipt(isPublishAck);
		docMessage.setUseReadReceipt(isReadAck);
		docMessage.setUseReceivedReceipt(isReceiveAck);
		return docMessage;
	}
	
	private Document map2Document(IRISObject irisContent) {
		Document doc = new Document();
		String mimeType = irisContent.getString("MimeType");
		LOG.debug("mimetype: " +mimeType);
		String title = irisContent.getString("Title");
		LOG.debug("title: " +title);
		IRISObject stream = (IRISObject)irisContent.getObject("Payload");
		//the payload stream is read as a string of its full size
		Long contentSize = (Long) stream.get("Size");
		// A Read call returns at most the maximum string length, so it is repeated until AtEnd.
		StringBuilder textStream = new StringBuilder();
		while (!stream.getBoolean("AtEnd")) {
			textStream.append((String) stream.invoke("Read", contentSize));
		}
		
		doc.setMimeType(mimeType);
		doc.setFilename("ehboxdocumentcontent");//we don't pass filenames, so use a fictive one.
		doc.setTitle(title);
		// each char is one payload byte, as written in map2IRISContent
		doc.setContent(textStream.toString().getBytes(StandardCharsets.ISO_8859_1));
		return doc;
	}//end map2Document
	
	private MetaType map2MetaType(IRISObject irisMetadata) {
		String key = irisMetadata.getString("Key");
		String values = irisMetadata.getString("Value");
		return new CustomMetaType(key, values);
	}//end map2MetaType
	
	/**
	 * The quality name from IRIS is resolved through QualitySAMLDefinition, and its quality type,
	 * not the raw string, is given to the Addressee.
	 */
	public Addressee map2Addressee(IRISObject irisAddressee) {
		String ehboxId = irisAddressee.getString("EhboxId");
		String quality = irisAddressee.getString("Quality");
		String applicationId = irisAddressee.getString("ApplicationId");
		
		QualitySAMLDefinition qsd = QualitySAMLDefinition.getQualitySAMLDefinitionByName(quality);
		
		Addressee addressee = new Addressee(ehboxId, qsd.getQualityType());
		addressee.setApplicationId(applicationId);
		return addressee;
	}

	/**
	 * Source is always copied. When MessageIds is null, the request keeps an empty id list, which
	 * EhealthboxOperation treats as nothing to delete.
	 */
	public DeleteMessageRequest map2DeleteMessageRequest(IRISObject irisDeleteMessagesRequest) {
		DeleteMessageRequest deleteRequest = new DeleteMessageRequest();
		String source = irisDeleteMessagesRequest.getString("Source");
		deleteRequest.setSource(source);	
		
		IRISObject irisMessageIds = (IRISObject)irisDeleteMessagesRequest.getObject("MessageIds");
		if(irisMessageIds != null) {
			Long nbMessagesIds = irisMessageIds.invokeLong("Count");
			ArrayList<String> messageIds = new ArrayList<>();
			for(int messageIdCounter=1; messageIdCounter <=nbMessagesIds; messageIdCounter++) {
				// Each list element is cast to String and added in list order, duplicates
				// included.
				String messageId = (String)irisMessageIds.invokeObject("GetAt", messageIdCounter);
				messageIds.add(messageId);
			}
			deleteRequest.getMessageIds().addAll(messageIds);
		    return deleteRequest;
		}else {
			return deleteRequest;
		}
	}
}//end Iris2EhealthDomainMapper
