/*
 * Runs EhboxService end to end against a mailbox kept in a temporary folder named by the
 * ehbox.stub.dir property: signing in by keystore, sending plain and sealed text messages,
 * downloading and unsealing them, deleting by id, and running the App and TestMain programs. Every
 * test starts with no connector session, and signIn unloads it again, so switching between the
 * hospital and psychologist keystores never carries over the earlier identity. Boxes are listed
 * straight from the ehBox service to see what was stored or left behind.
 */
package com.cyvodex.behealth;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import be.ehealth.businessconnector.ehbox.api.domain.Addressee;
import be.ehealth.businessconnector.ehbox.api.domain.Document;
import be.ehealth.businessconnector.ehbox.api.domain.DocumentMessage;
import be.ehealth.businessconnector.ehbox.v3.builders.BuilderFactory;
import be.ehealth.businessconnector.ehbox.v3.session.ServiceFactory;
import be.ehealth.technicalconnector.session.Session;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.DeleteMessageRequest;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.GetMessagesListRequest;
import be.fgov.ehealth.ehbox.consultation.protocol.v3.Message;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * EhboxService against the stand-in mailbox, as a caller uses it.
 */
class EhboxServiceTest {

	/**
	 * Its NIHII and LEGAL_PSY quality match the receiver built by psy(), so messages sent to psy()
	 * are found in this keystore's INBOX.
	 */
	static final String PSY_KEYSTORE = "NIHII-LEGAL_PSY=12345678 20200427-132139.acc-p12";

	@TempDir
	Path mailbox;

	@BeforeEach
	void emptyMailbox() {
		// A new temporary folder for each test, so messages of one test never show up in another.
		System.setProperty("ehbox.stub.dir", mailbox.toString());
		Session.getInstance().unloadSession();
	}

	static EhboxService signIn(String keystore) {
		// Unloaded before constructing, so the next session is opened with the new keystore rather
		// than reusing one opened for another identity.
		Session.getInstance().unloadSession();
		return new EhboxService("secret", keystore, "acc");
	}

	/**
	 * A new mutable list on each call, holding the single receiver 12345678 with LEGAL_PSY
	 * quality.
	 */
	static List<Addressee> psy() {
		List<Addressee> receivers = new ArrayList<Addressee>();
		receivers.add(new Addressee("12345678", QualitySAMLDefinition.LEGAL_PSY.getQualityType()));
		return receivers;
	}

	/**
	 * Reads a box such as INBOX, SENTBOX or BININBOX directly through the service, under whatever
	 * session is open, without EhboxService.
	 */
	static List<Message> list(String source) throws Exception {
		GetMessagesListRequest request = new GetMessagesListRequest();
		request.setSource(source);
		return ServiceFactory.getEhealthBoxServiceV3().getMessageList(request).getMessages();
	}

	@Test
	void opensReusesAndClosesTheSession() {
		EhboxService service = signIn(PSY_KEYSTORE);
		// Called twice: the second call must not fail, and the session stays valid until
		// closeSession.
		service.initSession();
		service.initSession();
		assertTrue(Session.getInstance().hasValidSession());
		service.closeSession();
		assertFalse(Session.getInstance().hasValidSession());
	}

	@Test
	void sendsPlainAndEncryptedTextMessagesThatComeBackWithTitlePatientAndMetadata() throws Exception {
		EhboxService hospital = signIn("NIHII-HOSPITAL=71000000 x.acc-p12");
		hospital.sendEhboxBasicTextMessage(psy(), "plain", "plain text", "12345678901", false, Map.of("CM-Application", "Test"));
		hospital.sendEhboxBasicTextMessage(psy(), "sealed", "sealed text", "10987654321", true, Map.of("CM-AttachmentTransportType", "DMA-LAB"));

		EhboxService psy = signIn(PSY_KEYSTORE);
		psy.initSession();
		List<Message> inbox = list("INBOX");
		// Stored bytes reveal sealing: a plain body is kept as text ending in "text", a sealed one
		// is not, and this must agree with the IsEncrypted flag.
		for (Message message : inbox) {
			byte[] stored = message.getContentContext().getContent().getDocument().getEncryptableTextContent();
			assertEquals(message.getContentSpecification().isIsEncrypted(), !new String(stored, StandardCharsets.UTF_8).endsWith("text"));
		}
		// false keeps the messages in the box, as the count of 2 below confirms.
		Map<String, DocumentMessage> downloaded = psy.downloadMessages(false);

		// Results are keyed by message id; sorting compares both id sets regardless of order.
		assertEquals(List.of(inbox.get(0).getMessageId(), inbox.get(1).getMessageId()).stream().sorted().toList(),
				downloaded.keySet().stream().sorted().toList());
		for (DocumentMessage message : downloaded.values()) {
			String text = new String(message.getDocument().getContent(), StandardCharsets.UTF_8);
			assertEquals(message.isEncrypted() ? "sealed" : "plain", message.getDocument().getTitle());
			// ConsultationMessageBuilder sets no patient INSS on an encrypted message, yet it must
			// come back unsealed here, so EhboxService has to recover it while unsealing.
			if (message.isEncrypted()) {
				assertEquals("sealed text", text);
				assertEquals("10987654321", message.getPatientInss());
				assertEquals("DMA-LAB", message.getCustomMetas().get("CM-AttachmentTransportType"));
			} else {
				assertEquals("plain text", text);
				assertEquals("12345678901", message.getPatientInss());
				assertEquals("Test", message.getCustomMetas().get("CM-Application"));
			}
		}
		assertEquals(2, list("INBOX").size());
		// An empty receiver list must be refused with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> psy.sendEhboxBasicTextMessage(new ArrayList<Addressee>(), "none", "to no one", null, false, Map.of()));
	}

	@Test
	void unsealsAnEncryptedAnnexAndEmptiesTheBoxWhenDeletingAfterDownload() throws Exception {
		EhboxService psy = signIn(PSY_KEYSTORE);
		psy.initSession();
		// Built by hand and sent through the builder and service, so a message with a PDF annex is
		// covered, which the text-message sends above never add.
		Document body = new Document();
		body.setContent("see annex".getBytes(StandardCharsets.UTF_8));
		body.setMimeType("text/plain");
		body.setTitle("body");
		Document annex = new Document();
		// A zero byte and 0xFF are included, so any text decoding of the binary annex would change
		// the array compared below.
		byte[] pdf = { '%', 'P', 'D', 'F', 0, (byte) 0xFF };
		annex.setContent(pdf);
		annex.setMimeType("application/pdf");
		annex.setTitle("result.pdf");
		DocumentMessage<Message> message = new DocumentMessage<Message>();
		// Sender and receiver are the same box, so one session both sends and downloads.
		message.setSender(psy().get(0));
		message.setDestinations(psy());
		message.setDocument(body);
		message.getAnnexList().add(annex);
		message.setPatientInss("12345678901");
		message.setEncrypted(true);
		ServiceFactory.getEhealthBoxServiceV3().sendMessage(BuilderFactory.getSendMessageBuilder().buildMessage(message));

		// true must also delete: afterwards INBOX and BININBOX are empty and a second download
		// returns nothing.
		Map<String, DocumentMessage> downloaded = psy.downloadMessages(true);

		DocumentMessage received = downloaded.values().iterator().next();
		assertEquals("see annex", new String(received.getDocument().getContent(), StandardCharsets.UTF_8));
		assertEquals("12345678901", received.getPatientInss());
		Document receivedAnnex = (Document) received.getAnnexList().get(0);
		assertEquals("result.pdf", receivedAnnex.getTitle());
		assertEquals("application/pdf", receivedAnnex.getMimeType());
		assertArrayEquals(pdf, receivedAnnex.getContent());
		assertTrue(list("INBOX").isEmpty());
		assertTrue(list("BININBOX").isEmpty());
		assertTrue(psy.downloadMessages(true).isEmpty());
	}

	@Test
	void deletesTheGivenIdsFromTheGivenBox() throws Exception {
		EhboxService psy = signIn(PSY_KEYSTORE);
		// Sent to itself, so each message lands in both INBOX and SENTBOX; that is why SENTBOX
		// still holds 2 after one inbox delete.
		psy.sendEhboxBasicTextMessage(psy(), "one", "first", null, false, Map.of());
		psy.sendEhboxBasicTextMessage(psy(), "two", "second", null, false, Map.of());
		List<Message> inbox = list("INBOX");

		DeleteMessageRequest request = new DeleteMessageRequest();
		request.setSource("INBOX");
		request.getMessageIds().add(inbox.get(0).getMessageId());

		// "100" is the success code expected; only the first id is removed and the second message
		// must remain.
		assertEquals("100", psy.deleteMessages(request).getStatus().getCode());
		List<Message> left = list("INBOX");
		assertEquals(1, left.size());
		assertEquals(inbox.get(1).getMessageId(), left.get(0).getMessageId());
		assertEquals(2, list("SENTBOX").size());
	}

	@Test
	void programsRun() throws Exception {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Leaves one message for TestMain to decrypt, then unloads the session so the programs
		// sign in on their own.
		signIn(PSY_KEYSTORE).sendEhboxBasicTextMessage(psy(), "note", "for TestMain", null, false, Map.of());
		Session.getInstance().unloadSession();
		try {
			// Both streams go into one buffer so the programs' output and errors are checked
			// together; the finally restores them even if a program throws.
			System.setOut(new PrintStream(printed, true));
			System.setErr(new PrintStream(printed, true));
			App.main(new String[0]);
			TestMain.main(new String[0]);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		assertTrue(printed.toString().startsWith("Hello World!"), printed.toString());
		assertTrue(printed.toString().contains("decrypted: 1 out of 1 messages."), printed.toString());
		// The inbox must still hold messages afterwards, so TestMain's download leaves them in
		// place.
		assertNotEquals(0, list("INBOX").size());
	}
}
