/*
 * Stand-in for the eHealthBox server behind the ehBox v3 service (a server, not rebuilt here): a
 * mailbox kept in the folder named by the system property ehbox.stub.dir (by default target/ehbox
 * under the working directory), a folder per box id, in it a folder per ehBox folder (INBOX,
 * SENTBOX, BININBOX, BINSENTBOX) and a file per message, so that a later run sees what an earlier
 * one sent. Sending refuses a message without destination, and puts the message, under one new id,
 * into the INBOX of each destination and the SENTBOX of the sender; the other calls act on the box
 * of the session's owner.
 */
package be.ehealth.businessconnector.ehbox.v3.session;

import be.ehealth.technicalconnector.exception.ConnectorException;
import be.ehealth.technicalconnector.exception.TechnicalConnectorException;
import be.ehealth.technicalconnector.session.Session;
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
import be.fgov.ehealth.ehbox.core.v3.BoxIdType;
import be.fgov.ehealth.ehbox.core.v3.StatusType;
import be.fgov.ehealth.ehbox.publication.protocol.v3.SendMessageRequest;
import be.fgov.ehealth.ehbox.publication.protocol.v3.SendMessageResponse;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

public class EhealthBoxServiceV3 {

	private static final List<String> FOLDERS = Arrays.asList("INBOX", "SENTBOX", "BININBOX", "BINSENTBOX");
	private static final long MAX_BOX_SIZE = 1L << 30;

	private final Path root = Paths.get(System.getProperty("ehbox.stub.dir", "target/ehbox"));

	public SendMessageResponse sendMessage(SendMessageRequest request) throws ConnectorException {
		owner();
		Message message = request.getMessage();
		if (message.getDestinations().isEmpty()) {
			throw new ConnectorException("a message needs at least one destination");
		}
		message.setMessageId(UUID.randomUUID().toString());
		for (BoxIdType destination : message.getDestinations()) {
			write(folder(destination.getId(), "INBOX").resolve(message.getMessageId()), message);
		}
		write(folder(message.getSender().getId(), "SENTBOX").resolve(message.getMessageId()), message);
		return new SendMessageResponse(message.getMessageId(), new StatusType(StatusType.SUCCESS, "message sent"));
	}

	public GetBoxInfoResponse getBoxInfo(GetBoxInfoRequest request) throws ConnectorException {
		String owner = owner();
		long size = 0;
		for (String folder : FOLDERS) {
			for (Path file : files(folder(owner, folder))) {
				size += file.toFile().length();
			}
		}
		// Unlike the eHealth server, which reports the box's real state, this stub fixes the count
		// of messages in standby at 0 and the maximum size at MAX_BOX_SIZE (1L << 30, so
		// 1073741824 bytes); the current size it gives is the summed length of the serialized
		// message files in the owner's four folders.
		return new GetBoxInfoResponse(new BoxIdType(owner, null), size, 0, new StatusType(StatusType.SUCCESS, "box active"), MAX_BOX_SIZE);
	}

	public GetMessagesListResponse getMessageList(GetMessagesListRequest request) throws ConnectorException {
		List<Message> messages = new ArrayList<Message>();
		for (Path file : files(folder(owner(), request.getSource()))) {
			messages.add(read(file));
		}
		return new GetMessagesListResponse(messages);
	}

	public GetFullMessageResponse getFullMessage(GetFullMessageRequest request) throws ConnectorException {
		return new GetFullMessageResponse(read(message(folder(owner(), request.getSource()), request.getMessageId())));
	}

	public void moveMessage(MoveMessageRequest request) throws ConnectorException {
		Path source = folder(owner(), request.getSource());
		Path destination = folder(owner(), request.getDestination());
		try {
			Files.createDirectories(destination);
			for (String messageId : request.getMessageIds()) {
				Files.move(message(source, messageId), destination.resolve(messageId));
			}
		} catch (IOException e) {
			throw new TechnicalConnectorException("unable to move messages to " + destination, e);
		}
	}

	public DeleteMessageResponse deleteMessage(DeleteMessageRequest request) throws ConnectorException {
		Path source = folder(owner(), request.getSource());
		int deleted = 0;
		try {
			for (String messageId : request.getMessageIds()) {
				if (Files.deleteIfExists(source.resolve(messageId))) {
					deleted++;
				}
			}
		} catch (IOException e) {
			throw new TechnicalConnectorException("unable to delete messages in " + source, e);
		}
		return new DeleteMessageResponse(new StatusType(StatusType.SUCCESS,
				deleted + " of " + request.getMessageIds().size() + " messages deleted"));
	}

	private static String owner() throws TechnicalConnectorException {
		return Session.getInstance().getOwner();
	}

	private Path folder(String boxId, String folder) throws ConnectorException {
		if (!FOLDERS.contains(folder)) {
			throw new ConnectorException("unknown ehBox folder: " + folder + ", expected one of " + FOLDERS);
		}
		return root.resolve(boxId).resolve(folder);
	}

	private static Path message(Path folder, String messageId) throws ConnectorException {
		Path file = folder.resolve(messageId);
		if (!Files.isRegularFile(file)) {
			throw new ConnectorException("no message " + messageId + " in " + folder);
		}
		return file;
	}

	private static List<Path> files(Path folder) throws TechnicalConnectorException {
		if (!Files.isDirectory(folder)) {
			return new ArrayList<Path>();
		}
		try (Stream<Path> files = Files.list(folder)) {
			return files.sorted().toList();
		} catch (IOException e) {
			throw new TechnicalConnectorException("unable to list " + folder, e);
		}
	}

	private static void write(Path file, Message message) throws TechnicalConnectorException {
		try {
			Files.createDirectories(file.getParent());
			try (ObjectOutputStream out = new ObjectOutputStream(Files.newOutputStream(file))) {
				out.writeObject(message);
			}
		} catch (IOException e) {
			throw new TechnicalConnectorException("unable to store message in " + file, e);
		}
	}

	private static Message read(Path file) throws TechnicalConnectorException {
		try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(file))) {
			return (Message) in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			throw new TechnicalConnectorException("unable to read message " + file, e);
		}
	}
}
