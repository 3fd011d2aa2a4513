/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): the state of a box.
 */
package be.fgov.ehealth.ehbox.consultation.protocol.v3;

import be.fgov.ehealth.ehbox.core.v3.BoxIdType;
import be.fgov.ehealth.ehbox.core.v3.StatusType;

public class GetBoxInfoResponse {

	private final BoxIdType boxId;
	private final long currentSize;
	private final int nbrMessagesInStandBy;
	private final StatusType status;
	private final long maxSize;

	public GetBoxInfoResponse(BoxIdType boxId, long currentSize, int nbrMessagesInStandBy, StatusType status, long maxSize) {
		this.boxId = boxId;
		this.currentSize = currentSize;
		this.nbrMessagesInStandBy = nbrMessagesInStandBy;
		this.status = status;
		this.maxSize = maxSize;
	}

	public BoxIdType getBoxId() {
		return boxId;
	}

	public long getCurrentSize() {
		return currentSize;
	}

	public int getNbrMessagesInStandBy() {
		return nbrMessagesInStandBy;
	}

	public StatusType getStatus() {
		return status;
	}

	public long getMaxSize() {
		return maxSize;
	}
}
