/*
 * Stand-in for the IRIS PEX library (part of the IRIS host, not rebuilt here): the base of a PEX
 * business operation. The host calls OnInit, hands each request to dispatchOnMessage and calls
 * OnTearDown; the LOG methods write to this JVM's log. No production runs here, so there is no
 * target to send a request to.
 */
package com.cyvodex.enslib.pex;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BusinessOperation {

	private final Logger log = LoggerFactory.getLogger(getClass());

	public abstract void OnInit() throws Exception;

	public abstract Object OnMessage(Object request) throws Exception;

	public abstract void OnTearDown() throws Exception;

	public Object dispatchOnMessage(Object request) throws Exception {
		return OnMessage(request);
	}

	public void SendRequestAsync(String target, Message request, String description) throws Exception {
		throw new UnsupportedOperationException("no production here to deliver to " + target);
	}

	public void SendRequestAsync(String target, Message request) throws Exception {
		SendRequestAsync(target, request, null);
	}

	public void LOGINFO(String message) {
		log.info(message);
	}

	public void LOGERROR(String message) {
		log.error(message);
	}

	public void LOGALERT(String message) {
		log.warn("ALERT: " + message);
	}
}
