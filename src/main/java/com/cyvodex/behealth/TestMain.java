/*
 * Runnable entry point that creates an EhboxService from a legal-psychologist keystore file with
 * the "acc" argument and asks it to download messages. Two private helpers talk to the eHealth box
 * connector directly: getBoxInfo logs the box status, and sendEhboxMessage builds and sends a
 * plain-text document from one doctor to another. Both first call getSession, which uses the
 * static password field, so that a connector session exists before any service call.
 */
package com.cyvodex.behealth;

import be.ehealth.businessconnector.ehbox.api.domain.Addressee;
import be.ehealth.businessconnector.ehbox.api.domain.Document;
import be.ehealth.businessconnector.ehbox.api.domain.DocumentMessage;
import be.ehealth.businessconnector.ehbox.api.utils.QualityType;
import be.ehealth.businessconnector.ehbox.v3.builders.BuilderFactory;
import be.ehealth.businessconnector.ehbox.v3.builders.SendMessageBuilder;
import be.ehealth.businessconnector.ehbox.v3.session.EhealthBoxServiceV3;
import be.ehealth.businessconnector.ehbox.v3.session.ServiceFactory;
import be.ehealth.technicalconnector.exception.ConnectorException;
import be.ehealth.technicalconnector.exception.TechnicalConnectorException;
import be.ehealth.technicalconnector.idgenerator.IdGeneratorFactory;
import be.ehealth.technicalconnector.session.Session;
import be.ehealth.technicalconnector.session.SessionManager;
import be.ehealth.technicalconnector.utils.IdentifierType;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.GetBoxInfoRequest;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.GetBoxInfoResponse;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.Message;
import be.fgov.ehealth.ehbox.publication.protocol.v3.SendMessageRequest;
import be.fgov.ehealth.ehbox.publication.protocol.v3.SendMessageResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bouncycastle.cms.CMSException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestMain {

    private static final Logger LOG = LoggerFactory.getLogger(TestMain.class);

    /**
     * Read by main for the EhboxService constructor and by getSession for createFallbackSession.
     */
    static String password = "PASSWORD_PLACEHOLDER";


    public static void main(String[] args) {

        EhboxService ehboxServicePsy = new EhboxService(password, "NIHII-LEGAL_PSY=12345678 20200427-132139.acc-p12", "acc");

        // The addressee id is the same number that appears in the keystore name above, paired with
        // the same LEGAL_PSY quality the enum builds.
        Addressee[] receivers = new Addressee[]{new Addressee("12345678", QualityType.getInstance("LEGAL_PSY", AdditionalIdentifierType.LEGAL_PSY_IDENTIFIER))};

        Map<String, String> metas = new HashMap<>();
        metas.put("CM-AttachmentTransportType", "DMA-LAB");
        metas.put("CM-Application", "ExampleApp");

        ehboxServicePsy.downloadMessages(false);

    }

    /**
     * Keeps an existing valid session and creates a fallback session only when none is valid. Any
     * exception is printed and not rethrown, so the caller goes on without knowing whether a
     * session exists.
     */
    private static void getSession() {
        SessionManager sessionmgmt = Session.getInstance();
        try {
            if (!sessionmgmt.hasValidSession()) {
                LOG.info("creating new fallback session...");
                sessionmgmt.createFallbackSession(password);
            } else {
                LOG.info("reusing existing session...");
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }


    private static void getBoxInfo() {
        getSession();
        try {
            EhealthBoxServiceV3 service = ServiceFactory.getEhealthBoxServiceV3();
            GetBoxInfoRequest getBoxInfoRequest = new GetBoxInfoRequest();

            // The request is sent with no fields set, and the response fields are only logged at
            // debug level.
            GetBoxInfoResponse response = service.getBoxInfo(getBoxInfoRequest);

            LOG.debug("boxid: " + response.getBoxId().getId() + "," + response.getBoxId().getQuality());
            LOG.debug("current size: " + response.getCurrentSize());
            LOG.debug("nb message in standby: " + response.getNbrMessagesInStandBy());
            LOG.debug("status: " + response.getStatus());
            LOG.debug("maxsize: " + response.getMaxSize());
        } catch (ConnectorException e) {
            LOG.error("getboxinfo", e);
        }
    }

    private static void sendEhboxMessage() {
        getSession();
        SendMessageBuilder factory = null;
        try {
            // If this throws, the error is logged and factory stays null.
            factory = BuilderFactory.getSendMessageBuilder();
        } catch (TechnicalConnectorException e1) {
            LOG.error("sendEhboxMessage", e1);
        }

        Document doc = new Document();
        // getBytes() with no charset argument encodes the text using the platform default charset.
        doc.setContent("dit is een testbericht".getBytes());
        doc.setFilename("testjava.txt");
        doc.setMimeType("text/plain");
        doc.setTitle("dit is een testtitel");

        Session.getInstance();
        // The sender is identified by SSIN with the DOCTOR_SSIN quality, while the receiver below
        // uses a NIHII number with DOCTOR_NIHII.
        Addressee sender = new Addressee("12345678901", IdentifierType.SSIN);
        sender.setQuality(QualityType.DOCTOR_SSIN);
        sender.setFirstName("Jan");
        sender.setLastName("Voorbeeld");

        Addressee receiver = new Addressee("87654321", IdentifierType.NIHII);
        receiver.setQuality(QualityType.DOCTOR_NIHII);

        DocumentMessage<Message> docMessage = new DocumentMessage<Message>();
        docMessage.setPatientInss("12345678901");
        docMessage.setDocument(doc);
        docMessage.setSender(sender);
        try {
            // If generation fails, the error is logged and the id is not set on the message.
            docMessage.setId(IdGeneratorFactory.getIdGenerator().generateId());
        } catch (TechnicalConnectorException e1) {
            LOG.error("send ehbox message", e1);
        }


        Addressee[] dest = new Addressee[]{receiver};
        // Arrays.asList returns a fixed-size list backed by dest, holding the single receiver.
        List<Addressee> destinations = Arrays.asList(dest);
        docMessage.setDestinations(destinations);


        try {
            LOG.info("building the message...");
            // The built request is passed unchanged to sendMessage. An IOException, CMSException
            // or ConnectorException from either step is logged rather than thrown.
            SendMessageRequest sendMessageRequest = factory.buildMessage(docMessage);
            EhealthBoxServiceV3 ehboxService = ServiceFactory.getEhealthBoxServiceV3();
            LOG.info("sending the message...");
            SendMessageResponse sendMessageResponse = ehboxService.sendMessage(sendMessageRequest);
            LOG.info("message response: ");
            LOG.debug("status:" + sendMessageResponse.getStatus());
        } catch (IOException | CMSException | ConnectorException e) {
            LOG.error("send message ehbox", e);
        }
    }
}
