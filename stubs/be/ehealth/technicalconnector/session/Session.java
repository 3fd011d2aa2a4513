/*
 * Stand-in for the eHealth technical connector (not served by Maven Central): gives the one session
 * manager of this JVM.
 */
package be.ehealth.technicalconnector.session;

public final class Session {

	private static final SessionManager MANAGER = new SessionManager();

	private Session() {
	}

	public static SessionManager getInstance() {
		return MANAGER;
	}
}
