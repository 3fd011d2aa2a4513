/*
 * Stand-in for the ehBox v3 web-service types (not served by Maven Central): asks for the state of the session's box.
 */
package be.fgov.ehealth.ehbox.consultation.protocol.v3;

public class GetBoxInfoRequest {
}
