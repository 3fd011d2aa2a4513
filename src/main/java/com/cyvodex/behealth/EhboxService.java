package com.cyvodex.behealth;

import be.ehealth.businessconnector.ehbox.api.domain.Addressee;
import be.ehealth.businessconnector.ehbox.api.domain.Document;
import be.ehealth.businessconnector.ehbox.api.domain.DocumentMessage;
import be.ehealth.businessconnector.ehbox.v3.builders.BuilderFactory;
import be.ehealth.businessconnector.ehbox.v3.builders.SendMessageBuilder;
import be.ehealth.businessconnector.ehbox.v3.session.EhealthBoxServiceV3;
import be.ehealth.businessconnector.ehbox.v3.session.ServiceFactory;
import be.ehealth.technicalconnector.config.ConfigFactory;
import be.ehealth.technicalconnector.exception.ConnectorException;
import be.ehealth.technicalconnector.exception.TechnicalConnectorException;
import be.ehealth.technicalconnector.idgenerator.IdGeneratorFactory;
import be.ehealth.technicalconnector.service.etee.Crypto;
import be.ehealth.technicalconnector.service.etee.CryptoFactory;
import be.ehealth.technicalconnector.service.etee.domain.UnsealedData;
import be.ehealth.technicalconnector.session.Session;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.ConsultationAnnexType;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.ConsultationDocumentType;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.DeleteMessageRequest;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.DeleteMessageResponse;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.GetBoxInfoRequest;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.GetBoxInfoResponse;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.GetFullMessageRequest;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.GetFullMessageResponse;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.GetMessagesListRequest;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.GetMessagesListResponse;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.Message;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.MoveMessageRequest;
import be.fgov.ehealth.ehbox.publication.protocol.v3.SendMessageRequest;
import be.fgov.ehealth.ehbox.publication.protocol.v3.SendMessageResponse;

import com.cyvodex.behealth.sts.STSUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;

import org.apache.commons.io.IOUtils;
import org.bouncycastle.cms.CMSException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * An object of this class represents a user that has an ehealthBox. Before this
 * object can be used, the client must call the initSession method. Once the
 * user does not use the ehbox anymore, do not forget to close the session.
 */
public class EhboxService {

	private static final Logger LOG = LoggerFactory.getLogger(EhboxService.class);
	private String keystorePassword;
	private String keystoreLocation;
	private String nihii;
	private Addressee ehboxSender;

	private static final String APPLICATION_NAME = "CyvoDex IRIS";

	public String getNihii() {
		return nihii;
	}

	/**
	 * Initializes the EhboxService object. The object will not work before
	 * initSession is called.
	 * 
	 * @param keystorePassword
	 * @param keystoreLocation
	 * @param env
	 */
	public EhboxService(String keystorePassword, String keystoreLocation, String env) {
		this.keystoreLocation = keystoreLocation;
		this.keystorePassword = keystorePassword;
		// The identifier comes from the location text itself, not from the keystore contents.
		nihii = extractEhboxId(this.keystoreLocation);
		if (nihii == null) {
			LOG.error("could not find identifier in: " + this.keystoreLocation);
			throw new IllegalArgumentException("could not find identifier in: " + this.keystoreLocation);
		}
		LOG.info("found nihii: {}",nihii);

		
		// Needs nihii, so it must stay after the null check above.
		STSUtil.initSTSConfiguration(nihii, this.keystoreLocation,env);

		// init ehbox configuration
		initEhboxConfiguration();
	}

	/**
	 * Extracts the identifier from the keystore location: the part after the
	 * first '=' up to the next space.
	 * 
	 * @param keystoreLocation
	 * @return the identifier, or null if the location contains no '='
	 */
	private String extractEhboxId(String keystoreLocation) {
		// Example: "a=123 b=4" splits into ["a", "123 b", "4"], and cutting index 1 at the first
		// space gives "123". "abc=" yields null because split drops trailing empty strings. "a= b"
		// yields an empty string. A null location throws here.
		String[] equalsSplit = keystoreLocation.split("=");
		String result=null;
		if (equalsSplit.length > 1) {
			result = equalsSplit[1].split(" ")[0];
		}

		return result;
	}
	



	/**
	 * Initializes the ehbox configuration; e.g. the application name
	 */
	private void initEhboxConfiguration() {
		LOG.info("init ehbox configuration for application: " + APPLICATION_NAME);
		// Set on the configuration from ConfigFactory, which is not held by this instance.
		ConfigFactory.getConfigValidator().setProperty("ehbox.application.name", APPLICATION_NAME);
		QualitySAMLDefinition qsd = QualitySAMLDefinition.getQualitySAMLDefinition(keystoreLocation);
		// Fixed once here and used as the sender of every message this object sends.
		ehboxSender = new Addressee(nihii, qsd.getQualityType());
	}

	/**
	 * Initializes the session for the configured keystore
	 */
	public void initSession() {
		// Every public send and download calls this first, so the session is reloaded on each
		// operation.
		STSUtil.getSession(keystoreLocation,keystorePassword);

	}

	/**
	 * Closes the currently open session
	 */
	public void closeSession() {
		// Unloads the Session singleton, not a per-instance session.
		Session.getInstance().unloadSession();
	}

	/**
	 * Logs information about the ehbox of the provided user
	 */
	private void getBoxInfo() {
		// Only logs at debug level; a ConnectorException is logged and not passed on.
		initSession();
		try {
			EhealthBoxServiceV3 service = ServiceFactory.getEhealthBoxServiceV3();
			GetBoxInfoRequest getBoxInfoRequest = new GetBoxInfoRequest();
			GetBoxInfoResponse response = service.getBoxInfo(getBoxInfoRequest);
			LOG.debug("boxid: "+response.getBoxId().getId()+","+ response.getBoxId().getQuality());
			LOG.debug("current size: "+response.getCurrentSize());
			LOG.debug("nb message in standby: "+response.getNbrMessagesInStandBy());
			LOG.debug("status: "+response.getStatus());
			LOG.debug("maxsize: "+response.getMaxSize());

		} catch (ConnectorException e) {
			LOG.error("error in getboxinfo",e);
		}
	}

	/**
	 * 
	 * Sends a document to the provided boxIds. Only the hcparty that is
	 * connected to the ehbox (see initSession) can send the document. The body
	 * field of the document is sent as text/plain and added to the message.
	 * 
	 * @param receivers
	 *            a list of receivers
	 * @param title
	 *            the document title
	 * @param message
	 *            the message text
	 */
	public void sendEhboxBasicTextMessage(List<Addressee> receivers, String title, String message, String patientInss, boolean encrypted, Map<String,String> customMetadata) {
		// Failures to build or send the message are logged and thrown on as an IllegalStateException.
		initSession();
				
		// this factory allows to build sendMessageRequest objects
		SendMessageBuilder factory = null;
		try {
			factory = BuilderFactory.getSendMessageBuilder();
		} catch (TechnicalConnectorException e1) {
			LOG.error("sendEhboxMessage",e1);
			throw new IllegalStateException("unable to get the ehbox message builder", e1);
		}

		// document body
		Document body = new Document();
		try {
			// The text goes out as UTF-8 bytes; a null message throws before anything is sent.
			body.setContent(new ByteArrayInputStream(message.getBytes(StandardCharsets.UTF_8)));
		} catch (TechnicalConnectorException e2) {
			e2.printStackTrace();
		}
		body.setFilename("body.txt");
		body.setMimeType("text/plain");
		body.setTitle(title);

		// document that should be sent
		DocumentMessage<Message> docMessage;
		try {
			// Sends with no annexes and with importance and all receipts off; customMetadata must
			// not be null.
			docMessage = createDocumentMessage(ehboxSender, receivers, title, body, new ArrayList<Document>(), patientInss,
					encrypted, false, false, false, false, customMetadata);
		} catch (IOException e1) {
			LOG.error("unable to create a document message",e1);
			return;
		}

		try {
			LOG.info("building the message...");

			// build the send message request
			SendMessageRequest sendMessageRequest = factory.buildMessage(docMessage);

			// we need the service to actually do the request
			EhealthBoxServiceV3 ehboxService = ServiceFactory.getEhealthBoxServiceV3();

			LOG.info("sending the message...");

			// send the actual request to the ehbox
			SendMessageResponse sendMessageResponse = ehboxService.sendMessage(sendMessageRequest);

			LOG.info("message response: ");
			LOG.debug("status:"+sendMessageResponse.getStatus().getCode());

		} catch (IOException | CMSException | ConnectorException e) {
			LOG.error("send message ehbox",e);
			throw new IllegalStateException("unable to send the ehbox message", e);
		}

	}

	/**
	 * Sets up the document message with all required parameters
	 * 
	 * @param sender
	 * @param receivers
	 * @param title
	 * @param body
	 * @param annices
	 * @param patientInss
	 * @param isEncrypted
	 * @param isImportant
	 * @param isPublicationReceipt
	 * @param isReadReceipt
	 * @return
	 * @throws IOException
	 */
	private DocumentMessage<Message> createDocumentMessage(Addressee sender, List<Addressee> receivers, String title,
			Document body, List<Document> annices, String patientInss, boolean isEncrypted, boolean isImportant,
			boolean isPublicationReceipt, boolean isReadReceipt, boolean isUseReceivedReceipt, Map<String,String>customMetadata)
			throws IOException {

		DocumentMessage<Message> docMessage = new DocumentMessage<Message>();

		// patient identifier, can be null
		docMessage.setPatientInss(patientInss);		

		// set document data (message, attachment)
		docMessage.setDocument(body);
		// Annexes are appended in list order; an empty list adds none.
		docMessage.getAnnexList().addAll(annices);
		
		// the ehbox owner when sending, the original sender when downloading
		docMessage.setSender(sender);
		// set the encryption
		docMessage.setEncrypted(isEncrypted);
				
		// if you want to mark the message as important
		docMessage.setImportant(isImportant);
		docMessage.setUsePublicationReceipt(isPublicationReceipt);
		docMessage.setUseReadReceipt(isReadReceipt);
		docMessage.setUseReceivedReceipt(isUseReceivedReceipt);

		// Each entry is put into the message's custom metas, so a key already present is
		// overwritten.
		for (String key : customMetadata.keySet()) {
			docMessage.getCustomMetas().put(key, customMetadata.get(key));

		}
		
		
		// generate an id for the message
		try {
			// If id generation fails, the message is still returned, without setId having been
			// called.
			docMessage.setId(IdGeneratorFactory.getIdGenerator().generateId());
		} catch (TechnicalConnectorException e1) {
			LOG.error("send ehbox message",e1);

		}

		// set the destinations
		LOG.debug("the ehbox receiver: "+receivers);
		// The receivers list is passed on as given and not checked for null or emptiness.
		docMessage.setDestinations(receivers);

		return docMessage;
	}

	/**
	 * Downloads the messages from the inbox of the ehealthbox. Messages that
	 * fail to download are skipped.
	 * 
	 * @param deleteAfterDownload If true, then the successfully downloaded
	 *                            messages are deleted on the ehbox
	 * 
	 */
	public Map<String, DocumentMessage> downloadMessages(boolean deleteAfterDownload) {
		// Result is keyed by ehbox message id. It holds only messages that were fetched and
		// rebuilt without error, and it is empty if listing fails.
		initSession();
		String source = "INBOX";
		// get the list of (not necessarily unprocessed) messages on the ehbox
		Map<String, DocumentMessage> downloadedMessages = new HashMap<String, DocumentMessage>();

		try {
			EhealthBoxServiceV3 service = ServiceFactory.getEhealthBoxServiceV3();

			GetMessagesListResponse messageList;
			try {
				GetMessagesListRequest request = new GetMessagesListRequest();
				request.setSource(source);
				messageList = service.getMessageList(request);
			} catch (Exception e1) {
				LOG.error("error when requesting list of ehealthbox messages",e1);
				// No message was fetched yet, so nothing is moved or deleted in this case.
				return downloadedMessages;
			}

			LOG.info(messageList.getMessages().size()+" messages on ehealthbox.");

			// print messages on ehbox if loglevel = debug
			for (Message message : messageList.getMessages()) {
				LOG.debug("id: " + message.getMessageId() + " ," + "sender: " + message.getSender() + " ,title: "
						+ message.getContentInfo().getTitle() + " ,encrypted: "
						+ message.getContentSpecification().isIsEncrypted());
			}

			LOG.info("downloading and decrypting the messages...");
			// process the list of messages
			int nbUnprocessableMessages = 0;
			for (final Message message : messageList.getMessages()) {

				try {
					GetFullMessageRequest request = new GetFullMessageRequest();
					request.setMessageId(message.getMessageId());
					request.setSource(source);
					LOG.debug("sleep 500 milliseconds to allow ehbox to process the message");
					try {
						// Paid before every fetch: 20 listed messages add at least 10 seconds. An
						// interrupt only ends the pause early.
						Thread.sleep(500);
					} catch (InterruptedException e) {
					}
					GetFullMessageResponse fullMessageResponse = service.getFullMessage(request);

					be.ehealth.businessconnector.ehbox.api.domain.Message<GetFullMessageResponse> msg = BuilderFactory
							.getConsultationMessageBuilder().buildFullMessage(fullMessageResponse);

					LOG.debug("processed message with id: " + message.getMessageId());
					LOG.debug("is encrypted: " + msg.isEncrypted());
					// The message is rebuilt through createDocumentMessage with its original sender,
					// and keeps its ehbox id.
					Document body = null;
					List<Document> annices = new ArrayList<Document>();

					byte[] INSSPatient;
					if (msg.isEncrypted()) {
						
						// For encrypted messages the patient INSS is sealed too. A null value
						// stays null through decryptText.
						INSSPatient = decryptText(msg.getOriginal().getMessage().getContentContext().getContent().getEncryptableINSSPatient());
								
						LOG.debug("decrypting message...");

						// decrypt the messages on the body if encrypted
						body = decryptDocument(msg.getOriginal().getMessage().getContentContext().getContent().getDocument());

						// decrypt the annices on the body if they exist
						List<ConsultationAnnexType> annicesElement = msg.getOriginal().getMessage().getContentContext().getContent().getAnnices();
						for (ConsultationAnnexType annex : annicesElement) {
							Document annexAsDocument = decryptAnnex(annex);
							if (annexAsDocument != null) {
								annices.add(annexAsDocument);
							}

						}
						LOG.debug("decrypting message succesfull...");

					} else {						
						body = copyDocument(msg.getOriginal().getMessage().getContentContext().getContent().getDocument());
						
						// copy the annices on the body if they exist
						List<ConsultationAnnexType> annicesElement = msg.getOriginal().getMessage().getContentContext().getContent().getAnnices();
						for (ConsultationAnnexType annex : annicesElement) {
							Document annexAsDocument = copyAnnex(annex);
							if (annexAsDocument != null) {
								annices.add(annexAsDocument);
							}

						}
						// For unencrypted messages the raw INSS bytes are used as they are.
						INSSPatient = msg.getOriginal().getMessage().getContentContext().getContent().getEncryptableINSSPatient();

					}

					// Make the INSS of the patient null if no patient id has been specified
					String patient = null;
					// A message without a patient yields a null INSS, not an empty string.
					if (INSSPatient != null) {
						patient = new String(INSSPatient, StandardCharsets.UTF_8);
					}
					// Create the DocumentMessage
					DocumentMessage docMessage = createDocumentMessage(msg.getSender(), msg.getDestinations(),
							msg.getOriginal().getMessage().getContentContext().getContent().getDocument().getTitle(), body, annices,
							patient, msg.isEncrypted(), msg.isImportant(), msg.isUsePublicationReceipt(), msg.isUseReadReceipt(),
							msg.isUseReceivedReceipt(), msg.getCustomMetas());
					docMessage.setId(message.getMessageId());
					// Add it to the downloaded messages
					downloadedMessages.put(message.getMessageId(), docMessage);

				} catch (Exception e) {
					// A failure on one message only counts it. Because it stays out of the map, it
					// is neither moved nor deleted below.
					nbUnprocessableMessages++;
					LOG.error("unable to download and decrypt message with id: " + message.getMessageId(),e);
				}

			}
			// Example: 10 listed and 2 failed gives 8.
			int nbSuccess = messageList.getMessages().size() - nbUnprocessableMessages;
			LOG.info("decrypted: "+nbSuccess+" out of "+messageList.getMessages().size()+" messages.");

			// If we should delete the messages after download, then move all files and delete 
			if ((downloadedMessages.size() > 0) && deleteAfterDownload) {
				// move all messages to bininbox
				MoveMessageRequest moveRequest = new MoveMessageRequest();
				// Only ids present in the map are moved. Moving must come first because the delete
				// below takes BININBOX as its source.
				moveRequest.getMessageIds().addAll(downloadedMessages.keySet());
				moveRequest.setSource("INBOX");
				moveRequest.setDestination("BININBOX");
				LOG.debug("moving "+downloadedMessages.size()+" messages to bininbox...");
				// If the move or delete throws a ConnectorException, the outer catch logs it and
				// the map is still returned.
				service.moveMessage(moveRequest);

				// delete the moved messages in bininbox
				DeleteMessageRequest deleteRequest = new DeleteMessageRequest();
				deleteRequest.getMessageIds().addAll(downloadedMessages.keySet());
				deleteRequest.setSource("BININBOX");
				service.deleteMessage(deleteRequest);

				LOG.info("number of deleted messages: "+deleteRequest.getMessageIds().size());
			} else {
				LOG.debug("no messages moved");
			}
			LOG.info("number of messages moved to bininbox: "+downloadedMessages.size());

		} catch (ConnectorException e) {
			LOG.error("error in getboxinfo",e);
		}
		return downloadedMessages;
	}


	/**
	 * Deletes messages on the ehbox
	 */
	public DeleteMessageResponse deleteMessages(DeleteMessageRequest deleteRequest) {
		// Returns null on any failure. Unlike the other public operations, this one does not call
		// initSession, so a session must already be loaded.
		DeleteMessageResponse deleteResponse = null;
		try {
			EhealthBoxServiceV3 service = ServiceFactory.getEhealthBoxServiceV3();

			deleteResponse = service.deleteMessage(deleteRequest);
		} catch (Exception e) {
			LOG.error("Error during deletion of messages on ehbox",e);
		}
		return deleteResponse;
	}

	/**
	 * Returns a new document, having the same content as the original one. This
	 * copy will not have an encrypted content.
	 * 
	 * @param annex
	 *            annex that will be copied to a new document
	 * @return
	 * @throws TechnicalConnectorException
	 * @throws IOException
	 */
	private Document copyAnnex(ConsultationAnnexType annex) throws IOException, TechnicalConnectorException {
		Document doc = new Document();
		// if there is binary content, use that one. Else use text content
		DataHandler binaryContent = annex.getEncryptableBinaryContent();
		// Binary content wins over text content when both could be present.
		InputStream inputStream = binaryContent != null ? binaryContent.getInputStream() : null;
		if (inputStream != null) {
			doc.setContent(inputStream);
		} else {
			doc.setContent(annex.getEncryptableTextContent());
		}
		doc.setFilename(annex.getDownloadFileName());
		doc.setMimeType(annex.getMimeType());
		// The title bytes are read as UTF-8; a null title throws here.
		doc.setTitle(new String(annex.getEncryptableTitle(), StandardCharsets.UTF_8));
		return doc;
	}

	/**
	 * Creates a new, decrypted document from the provided encrypted annex.
	 * 
	 * @param annex
	 *            annex that will be decrypted
	 * @return
	 * @throws TechnicalConnectorException
	 * @throws IOException
	 */
	private Document decryptAnnex(ConsultationAnnexType annex) throws IOException, TechnicalConnectorException {
		// copy the document and the annex content
		Document decryptedDocument = copyAnnex(annex);

		// if there is binary content, use that one. Else use text content
		InputStream content = null;
		// copyAnnex already set the still-sealed content and title. Both are replaced below, and
		// the binary stream is opened a second time here.
		DataHandler encryptableBinaryContent = annex.getEncryptableBinaryContent();
		if (encryptableBinaryContent != null) {
			LOG.debug("found binary encrypted content...");
			content = decryptBinaryContent(encryptableBinaryContent);
		} else {
			LOG.debug("no binary info found for annex");
			content = decryptTextContent(annex.getEncryptableTextContent());
		}

		// Set decrypted title
		decryptedDocument.setTitle(new String(decryptText(annex.getEncryptableTitle()), StandardCharsets.UTF_8));

		// set decrypted content
		decryptedDocument.setContent(content);

		return decryptedDocument;
	}

	/**
	 * Returns a new document, having the same content as the original one. This
	 * copy will not have an encrypted content.
	 * 
	 * @param doctype
	 *            document that will be copied into a new document
	 * @return
	 * @throws TechnicalConnectorException
	 * @throws IOException
	 */
	private Document copyDocument(ConsultationDocumentType doctype) throws TechnicalConnectorException, IOException {
		Document doc = copyDocumentWithoutContent(doctype);

		// if there is binary content, use that one. Else use text content

		DataHandler encryptableBinaryContent = doctype.getEncryptableBinaryContent();
		if (encryptableBinaryContent != null) {
			doc.setContent(encryptableBinaryContent.getInputStream());
		} else {
			doc.setContent(doctype.getEncryptableTextContent());
		}
		return doc;
	}


	/**
	 * Creates a new, decrypted document from the provided encrypted document.
	 * 
	 * @param encryptedDocument
	 *            document that will be decrypted
	 * @return
	 * @throws TechnicalConnectorException
	 * @throws IOException
	 */
	private Document decryptDocument(ConsultationDocumentType encryptedDocument) throws IOException, TechnicalConnectorException {

		// copy the document without the encrypted data
		Document decryptedDocument = copyDocumentWithoutContent(encryptedDocument);

		// decrypt the document content:
		// if there is binary content, use that one. Else use text content
		InputStream content;
		DataHandler encryptableBinaryContent = encryptedDocument.getEncryptableBinaryContent();
		if (encryptableBinaryContent != null) {
			LOG.debug("found binary encrypted content...");
			content = decryptBinaryContent(encryptableBinaryContent);
		} else {
			LOG.debug("found text encrypted content...");
			content = decryptTextContent(encryptedDocument.getEncryptableTextContent());
		}

		// and set the content
		decryptedDocument.setContent(content);
		return decryptedDocument;
	}

	/**
	 * Returns a document that is equal to the provided encrypted document. The
	 * content of the initial document is not set to the new document.
	 * 
	 * @param encryptedDocument
	 * @return
	 */
	private Document copyDocumentWithoutContent(ConsultationDocumentType encryptedDocument) {
		Document decryptedDocument = new Document();
		decryptedDocument.setFilename(encryptedDocument.getDownloadFileName());
		decryptedDocument.setMimeType(encryptedDocument.getMimeType());
		// Document titles are copied as they are even for encrypted messages; only annex titles
		// are passed through decryptText.
		decryptedDocument.setTitle(encryptedDocument.getTitle());
		return decryptedDocument;
	}

	/**
	 * Decrypts the provided encrypted text and returns the decrypted inputstream
	 * 
	 * @param encryptableTextContent
	 * @return
	 * @throws TechnicalConnectorException
	 */
	private InputStream decryptTextContent(byte[] encryptableTextContent) throws TechnicalConnectorException {
		// Unseals with the crypto of the loaded session under the non-repudiation policy, so a
		// session must be open.
		UnsealedData unsealedTextContent = CryptoFactory.getCryptoFromSession().unseal(
				Crypto.SigningPolicySelector.WITH_NON_REPUDIATION, encryptableTextContent);
		return unsealedTextContent.getContent();
	}

	/**
	 * Decrypts the provided encrypted binary content and returns the decrypted inputstream
	 * 
	 * @param encryptableBinaryContent
	 * @return
	 * @throws IOException
	 * @throws TechnicalConnectorException
	 */
	private InputStream decryptBinaryContent(DataHandler encryptableBinaryContent)
			throws IOException, TechnicalConnectorException {
		// The whole sealed stream is read into memory before unsealing.
		InputStream sealedContentStream = encryptableBinaryContent.getInputStream();
		UnsealedData unsealedBinaryContent = CryptoFactory.getCryptoFromSession().unseal(
				Crypto.SigningPolicySelector.WITH_NON_REPUDIATION, IOUtils.toByteArray(sealedContentStream));
		return unsealedBinaryContent.getContent();
	}


	/**
	 * Null in gives null out, so an absent field passes through without calling the crypto.
	 */
	private byte[] decryptText(byte[] encryptedText) throws TechnicalConnectorException {
		byte[] decryptedText = null;
		if (encryptedText == null) {
			decryptedText = null;
		} else {
			decryptedText = CryptoFactory.getCryptoFromSession().unseal(Crypto.SigningPolicySelector.WITH_NON_REPUDIATION,
					encryptedText).getContentAsByte();
		}
		return decryptedText;
	}
}
