/*
 * Stand-in for the IRIS external (PEX) gateway that hosts a business operation: gives the component
 * its connection to IRIS, a new one once the last was closed.
 */
package com.cyvodex.gateway;

import com.cyvodex.jdbc.IRIS;

public final class GatewayContext {

	private static IRIS iris;

	private GatewayContext() {
	}

	public static synchronized IRIS getIRIS() {
		if (iris == null || iris.isClosed()) {
			iris = new IRIS();
		}
		return iris;
	}
}
