/*
 * Drives EhealthboxOperation through ProductionExample.run, which saves a credential, configures
 * and initialises the operation, dispatches one IRIS request built from words and tears it down.
 * One test sends two messages, downloads them, deletes one, then downloads with and without
 * DeleteAfterDownload; the other checks the status codes and exception messages of refused
 * requests. at and count read IRIS list properties, whose GetAt index starts at 1.
 */
package com.cyvodex.behealth.production.ehbox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.ehealth.technicalconnector.session.Session;

import com.cyvodex.behealth.example.ProductionExample;
import com.cyvodex.gateway.GatewayContext;
import com.cyvodex.jdbc.IRIS;
import com.cyvodex.jdbc.IRISObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EhealthboxOperation as the IRIS host runs it: OnInit, one request through dispatchOnMessage,
 * OnTearDown.
 */
class EhealthboxOperationTest {

	@TempDir
	Path files;

	@BeforeEach
	void emptyMailbox() {
		// A fresh mailbox per test, inside the temporary folder that also holds the content files.
		System.setProperty("ehbox.stub.dir", files.resolve("mailbox").toString());
	}

	static IRISObject run(String... args) throws Exception {
		return (IRISObject) ProductionExample.run(args);
	}

	static IRISObject at(IRISObject object, String list, int index) {
		return (IRISObject) ((IRISObject) object.getObject(list)).invokeObject("GetAt", index);
	}

	static long count(IRISObject object, String list) {
		return ((IRISObject) object.getObject(list)).invokeLong("Count");
	}

	@Test
	void sendsDownloadsAndDeletesMessages() throws Exception {
		Files.writeString(files.resolve("letter.txt"), "Dear colleague");
		// Four million bytes cycling through all 256 values, so the ISO-8859-1 string written to
		// the Payload stream and read back must keep every byte.
		byte[] pdf = new byte[4_000_000];
		for (int i = 0; i < pdf.length; i++) {
			pdf[i] = (byte) i;
		}
		Files.write(files.resolve("result.pdf"), pdf);
		IRIS iris = GatewayContext.getIRIS();
		// Two messages: the first from the hospital, encrypted with a read receipt, a text body, a
		// PDF annex and metadata; the second, opened by the next "message" word, from the
		// psychologist to itself. Flags after a "message" word apply to that message.
		IRISObject sent = run("send", "message", "from=71000000:HOSPITAL", "to=12345678:LEGAL_PSY", "patient=12345678901",
				"content=" + files.resolve("letter.txt") + ":text/plain", "content=" + files.resolve("result.pdf") + ":application/pdf",
				"meta=CM-AttachmentTransportType=DMA-LAB", "IsEncrypted", "UseReadAck",
				"message", "from=12345678:LEGAL_PSY", "to=12345678:LEGAL_PSY", "content=" + files.resolve("letter.txt") + ":text/plain");
		// After run returns, the gateway connection must be closed and the connector session ended
		// by OnTearDown.
		assertTrue(iris.isClosed());
		assertFalse(Session.getInstance().hasValidSession());
		assertEquals("100", sent.getString("Status"));
		assertEquals(2, count(sent, "MessageIds"));
		// A send holding no messages is expected to give "200" rather than "100".
		assertEquals("200", run("send").getString("Status"));

		IRISObject downloaded = run("download", "source=INBOX");
		assertEquals("200", downloaded.getString("Status"));
		assertEquals("INBOX", downloaded.getString("Source"));
		assertEquals(2, count(downloaded, "EhealthBoxMessages"));
		// Download order is not fixed, so the encrypted message is picked at index 1 or 2 by its
		// flag.
		IRISObject encrypted = at(downloaded, "EhealthBoxMessages", 1);
		if (!encrypted.getBoolean("IsEncrypted")) {
			encrypted = at(downloaded, "EhealthBoxMessages", 2);
		}
		assertTrue(encrypted.getBoolean("UseReadAck"));
		assertFalse(encrypted.getBoolean("UseReceiveAck") || encrypted.getBoolean("UsePublishAck"));
		assertEquals("12345678901", encrypted.getString("Patient"));
		assertEquals("71000000", ((IRISObject) encrypted.getObject("Sender")).getString("EhboxId"));
		// The first id returned by the send belongs to the encrypted message.
		assertEquals(((IRISObject) sent.getObject("MessageIds")).invokeString("GetAt", 1), encrypted.getString("MessageId"));
		assertEquals("LEGAL_PSY", at(encrypted, "ReceiverList", 1).getString("Quality"));
		assertEquals("Dear colleague", at(encrypted, "ContentList", 1).getObject("Payload").toString());
		IRISObject annex = at(encrypted, "ContentList", 2);
		assertEquals("result.pdf", annex.getString("Title"));
		assertEquals("application/pdf", annex.getString("MimeType"));
		// The annex takes its transport type from the CM-AttachmentTransportType metadata.
		assertEquals("DMA-LAB", annex.getString("TransportType"));
		assertEquals(new String(pdf, StandardCharsets.ISO_8859_1), annex.getObject("Payload").toString());
		assertEquals("DMA-LAB", at(encrypted, "MetadataList", 1).getString("Value"));

		IRISObject deleted = run("delete", "source=INBOX", "id=" + encrypted.getString("MessageId"));
		assertEquals("100", deleted.getString("Status"));
		// One of the two inbox messages was deleted, so one remains; DeleteAfterDownload then
		// empties the box, as the last download shows.
		assertEquals(1, count(run("download", "source=INBOX", "DeleteAfterDownload"), "EhealthBoxMessages"));
		assertEquals(0, count(run("download", "source=INBOX"), "EhealthBoxMessages"));
	}

	@Test
	void refusesWhatItCannotHandle() throws Exception {
		IRISObject nothingDeleted = run("delete", "source=INBOX");
		// Deleting with no ids gives status "999" and this text instead of an exception.
		assertEquals("999", nothingDeleted.getString("Status"));
		assertEquals("no messages removed", nothingDeleted.getString("StatusInfo"));
		assertEquals("the parameter source may not be null", assertThrows(Exception.class, () -> run("download")).getMessage());
		// A class that is not one of the three request types is refused by dispatchOnMessage.
		assertEquals("Unsupported IRIS message in EhealthboxOperation",
				assertThrows(Exception.class, () -> run("beehealth.domain.Metadata")).getMessage());
	}
}
