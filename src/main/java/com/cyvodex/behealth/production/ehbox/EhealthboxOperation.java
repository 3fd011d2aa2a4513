/*
 * Connects an IRIS interoperability production to the Belgian eHealthBox business connector.
 * OnInit reads the keystore password from the IRIS credential named by credentialName, opens an
 * EhboxService session and creates the mapper. OnMessage then picks a send, download or delete
 * handler from the request's IRIS class name. Each handler converts IRIS objects to connector
 * types and back through Iris2EhealthDomainMapper. OnTearDown closes the session and then the IRIS
 * connection, so messages can only be handled between OnInit and OnTearDown.
 */
package com.cyvodex.behealth.production.ehbox;

import be.ehealth.businessconnector.ehbox.api.domain.DocumentMessage;
import be.ehealth.businessconnector.ehbox.v3.builders.BuilderFactory;
import be.ehealth.businessconnector.ehbox.v3.builders.SendMessageBuilder;
import be.ehealth.businessconnector.ehbox.v3.session.EhealthBoxServiceV3;
import be.ehealth.businessconnector.ehbox.v3.session.ServiceFactory;
import be.ehealth.technicalconnector.exception.ConnectorException;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.DeleteMessageRequest;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.DeleteMessageResponse;
import be.fgov.ehealth.ehbox.publication.protocol.v3.SendMessageRequest;
import be.fgov.ehealth.ehbox.publication.protocol.v3.SendMessageResponse;

import com.cyvodex.behealth.EhboxService;
import com.cyvodex.enslib.pex.BusinessOperation;
import com.cyvodex.enslib.pex.Message;
import com.cyvodex.gateway.GatewayContext;
import com.cyvodex.jdbc.IRIS;
import com.cyvodex.jdbc.IRISObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.bouncycastle.cms.CMSException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EhealthboxOperation extends BusinessOperation {

	private static final Logger LOG = LoggerFactory.getLogger(EhealthboxOperation.class);
	
	public String environment;
	public String keystoreLocation;
	public String credentialName;
	
	/**
	 * Session opened in OnInit and used by the download and delete paths; the send path gets its
	 * own service from ServiceFactory instead.
	 */
	private EhboxService ehbService;
	
	private IRIS iris;
	
	private Iris2EhealthDomainMapper mapper;
	
	public void OnInit() throws Exception {
		this.iris = GatewayContext.getIRIS();
		this.LOGINFO("Java: initialising Belgian ehealth session. This can take some seconds...");
		// The credential is opened by its id, which is credentialName, and only its Password
		// property is used, as the keystore password.
		IRISObject credential = (IRISObject) iris.classMethodObject("Ens.Config.Credentials", "%OpenId", credentialName);
		String keystorePassword = credential.getString("Password");
		
		this.ehbService = new EhboxService(keystorePassword, this.keystoreLocation, this.environment);
		// The session must be initialised before getNihii is read for the log line below.
		this.ehbService.initSession();
		this.LOGINFO("Java: Belgian ehealth session succesfully initialised for nihii: " + this.ehbService.getNihii());
		// The mapper shares the same IRIS connection, which OnTearDown closes.
		this.mapper = new Iris2EhealthDomainMapper(iris);
	}

	public void OnTearDown() throws Exception {
		this.LOGINFO("entering OnTearDown");
		
		// The eHealth session is closed before the IRIS connection.
		this.ehbService.closeSession();
		iris.close();
		this.LOGINFO("On teardown succesfully completed");
    }
	
	public Object OnMessage(Object request) throws Exception {
		IRISObject response = null;
		IRISObject businessMessageRequest = (IRISObject)request;
		// %ClassName(1) returns the package-qualified class name, which is why the comparisons
		// below use full names such as beehealth.production.SendMessagesRequest.
		String messageClassName = businessMessageRequest.invokeString("%ClassName", 1);
		this.LOGINFO("java: message request type: " + messageClassName);
		
		if ("beehealth.production.SendMessagesRequest".equals(messageClassName)) {
			this.LOGINFO("java: send messages via business connector");
			// The send path takes the untyped request; the mapper casts it to IRISObject itself.
			response = sendEhboxMessage(request);
		}else if("beehealth.production.DownloadMessagesRequest".equals(messageClassName)) {
			this.LOGINFO("java: downloading messages via business connector");
			response = downloadMessages(businessMessageRequest, messageClassName);
		}else if("beehealth.production.DeleteMessagesRequest".equals(messageClassName)) {
			this.LOGINFO("java: deleting messages via business connector");
			response = deleteMessages(businessMessageRequest, messageClassName);
		}else {
			// Any request class other than the three names above is rejected with an exception.
			throw new Exception("Unsupported IRIS message in EhealthboxOperation");
		}
		return response;
	}

	private IRISObject downloadMessages(IRISObject businessMessageRequest, String messageClassName) throws Exception {
		IRISObject response = null;
		Object source = businessMessageRequest.getObject("Source");
		// Passed straight to the service download, which decides whether downloaded messages are
		// also removed from the box.
		boolean deleteAfterDownload = businessMessageRequest.getBoolean("DeleteAfterDownload");
		
		// Source is required: a null value throws after logging, while a present value is copied
		// onto the response unchanged.
		if(source != null) {		
			Map<String, DocumentMessage> downloadedMessageMap = this.ehbService.downloadMessages(deleteAfterDownload);
			this.LOGINFO("java: number of downloaded messages: " + downloadedMessageMap.size());
			response = mapper.map2IRISEhealthBoxMessages(downloadedMessageMap);
			response.set("Source", source); //automatically echo the source
		}else {
			this.LOGERROR("java: could not find a business connector method for class: " + messageClassName);

			throw new Exception("the parameter source may not be null");
		}
		return response;
	}
	
	private IRISObject deleteMessages(IRISObject businessMessageRequest, String messageClassName) throws Exception {		
		DeleteMessageRequest deleteRequest = mapper.map2DeleteMessageRequest(businessMessageRequest);
		// An empty id list, for example when the request had no MessageIds, skips the service
		// call; the mapper then builds a response with Status 999 and "no messages removed".
		if(deleteRequest.getMessageIds().size()>0) {
			DeleteMessageResponse deleteMessagesResponse = this.ehbService.deleteMessages(deleteRequest);
			return mapper.map2IRISDeleteMessagesResponse(deleteMessagesResponse);
		}else {
			return mapper.map2IRISDeleteMessagesResponse(null);
		}
	}
	

	
	private IRISObject sendEhboxMessage(Object request) throws IOException {
		
		// The status starts as "200" and is overwritten by each sent message's status code, so it
		// ends as the last message's code, or "200" when there are none.
		String status = "200";
		
		// This mapping runs outside the try block, so its IOException propagates to the caller
		// instead of becoming Status 999.
		List<DocumentMessage> docMessages = mapper.map2EhealthBoxMessages(request);
		IRISObject response = (IRISObject)iris.classMethodObject("beehealth.production.SendMessagesResponse", "%New");
		IRISObject messageIds = (IRISObject) response.getObject("MessageIds");
		response.set("Status", status);
		try {
			LOG.info("building the message...");
			SendMessageBuilder factory = BuilderFactory.getSendMessageBuilder();
			// A failure on any message jumps to the catch and stops the loop; ids already inserted
			// for earlier messages stay in MessageIds while Status becomes 999.
			for(DocumentMessage docMessage : docMessages) {
				SendMessageRequest sendMessageRequest = factory.buildMessage(docMessage);
				EhealthBoxServiceV3 ehboxService = ServiceFactory.getEhealthBoxServiceV3();
				LOG.info("sending the message...");
				SendMessageResponse sendMessageResponse = ehboxService.sendMessage(sendMessageRequest);
				LOG.info("message response: ");
				LOG.debug("status:" + sendMessageResponse.getStatus().getCode());			
				
				response.set("Status", sendMessageResponse.getStatus().getCode());
				// Appends the id returned by the service to the IRIS list on the response, in send
				// order.
				messageIds.invokeLong("Insert", sendMessageResponse.getId());
			}		
		} catch (IOException | CMSException | ConnectorException e){
			LOG.error("send message ehbox", e);
			response.set("Status", "999");
			response.set("StatusInfo", "Internal error: Something went wrong when sending message to ehbox");
		}
		LOG.info("exited sendehboxmessage");
		this.LOGINFO("java: exited sendehboxmessage");
		
		return response;
		
	}
	
	@Override
	public void SendRequestAsync(String target, Message request, String description) throws Exception {
		this.LOGINFO("entering sendRequestAsync");
        super.SendRequestAsync(target, request, description);
    }

	@Override
	public void SendRequestAsync(String target, Message request) throws Exception {
		this.LOGALERT("entering send request async");
	
		super.SendRequestAsync(target, request);
	}
	
	@Override
	public Object dispatchOnMessage(Object request) throws Exception {
		this.LOGALERT("entering dispatch on message");
		return super.dispatchOnMessage(request);
	}
}
