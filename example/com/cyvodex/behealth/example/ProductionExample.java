package com.cyvodex.behealth.example;

import com.cyvodex.behealth.production.ehbox.EhealthboxOperation;
import com.cyvodex.gateway.GatewayContext;
import com.cyvodex.jdbc.IRIS;
import com.cyvodex.jdbc.IRISObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Does the host's part for EhealthboxOperation, as an IRIS production would: saves the keystore
 * credential, sets the operation's settings (system properties keystoreLocation, environment,
 * credentialName, and password for the credential), calls OnInit, passes one request built from the
 * arguments through dispatchOnMessage, prints the response and calls OnTearDown.
 *
 * The first argument names the request: send, download, delete, or any other IRIS class. Then:
 * message (starts a new message of a send), from=ID:QUALITY, to=ID:QUALITY, patient=INSS,
 * content=FILE:MIMETYPE (the first is the body, the others annexes), meta=KEY=VALUE, source=FOLDER,
 * id=MESSAGEID; any other word names a boolean property to set true (IsEncrypted, IsImportant,
 * UseReceiveAck, UseReadAck, UsePublishAck, DeleteAfterDownload).
 */
public class ProductionExample {

	private static final Map<String, String> REQUESTS = Map.of(
			"send", "beehealth.production.SendMessagesRequest",
			"download", "beehealth.production.DownloadMessagesRequest",
			"delete", "beehealth.production.DeleteMessagesRequest");

	public static void main(String[] args) throws Exception {
		System.out.println(run(args));
	}

	public static Object run(String... args) throws Exception {
		IRIS iris = GatewayContext.getIRIS();
		String credentialName = System.getProperty("credentialName", "ehealthbox");
		IRISObject credential = (IRISObject) iris.classMethodObject("Ens.Config.Credentials", "%New");
		credential.set("SystemName", credentialName);
		credential.set("Password", System.getProperty("password", "keystore-password"));
		credential.invoke("%Save");
		IRISObject request = request(iris, args);

		EhealthboxOperation operation = new EhealthboxOperation();
		operation.keystoreLocation = System.getProperty("keystoreLocation", "NIHII-LEGAL_PSY=12345678 20200427-132139.acc-p12");
		operation.environment = System.getProperty("environment", "acc");
		operation.credentialName = credentialName;
		operation.OnInit();
		try {
			return operation.dispatchOnMessage(request);
		} finally {
			operation.OnTearDown();
		}
	}

	private static IRISObject request(IRIS iris, String[] args) throws IOException {
		IRISObject request = create(iris, REQUESTS.getOrDefault(args[0], args[0]));
		IRISObject message = null;
		for (int i = 1; i < args.length; i++) {
			String[] keyValue = args[i].split("=", 2);
			String value = keyValue.length > 1 ? keyValue[1] : null;
			switch (keyValue[0]) {
			case "message":
				message = create(iris, "beehealth.domain.EhealthboxMessage");
				insert(request, "EhealthBoxMessages", message);
				break;
			case "from":
				message.set("Sender", addressee(iris, value));
				break;
			case "to":
				insert(message, "ReceiverList", addressee(iris, value));
				break;
			case "patient":
				message.set("Patient", value);
				break;
			case "content":
				Path file = Paths.get(value.substring(0, value.lastIndexOf(':')));
				IRISObject content = create(iris, "beehealth.domain.Content");
				content.set("Title", file.getFileName().toString());
				content.set("MimeType", value.substring(value.lastIndexOf(':') + 1));
				((IRISObject) content.get("Payload")).invoke("Write", new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1));
				insert(message, "ContentList", content);
				break;
			case "meta":
				String[] meta = value.split("=", 2);
				IRISObject metadata = create(iris, "beehealth.domain.Metadata");
				metadata.set("Key", meta[0]);
				metadata.set("Value", meta[1]);
				insert(message, "MetadataList", metadata);
				break;
			case "source":
				request.set("Source", value);
				break;
			case "id":
				insert(request, "MessageIds", value);
				break;
			default:
				(message != null ? message : request).set(keyValue[0], true);
			}
		}
		return request;
	}

	private static IRISObject create(IRIS iris, String className) {
		return (IRISObject) iris.classMethodObject(className, "%New");
	}

	private static void insert(IRISObject object, String listProperty, Object element) {
		((IRISObject) object.getObject(listProperty)).invoke("Insert", element);
	}

	private static IRISObject addressee(IRIS iris, String idAndQuality) {
		String[] parts = idAndQuality.split(":");
		IRISObject addressee = create(iris, "beehealth.domain.Addressee");
		addressee.set("EhboxId", parts[0]);
		addressee.set("Quality", parts[1]);
		return addressee;
	}
}
