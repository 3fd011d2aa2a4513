/*
 * Stand-in for the end-to-end encryption (ETEE) of the eHealth technical connector, which needs
 * eHealth's key servers: sealing is plain and reversible (a mark, then the data in Base64), and
 * unseal rejects data that it did not seal. It protects nothing.
 */
package be.ehealth.technicalconnector.service.etee;

import be.ehealth.technicalconnector.exception.UnsealConnectorException;
import be.ehealth.technicalconnector.service.etee.domain.UnsealedData;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

public class Crypto {

	private static final byte[] MARK = "SEALED-BY-ETEE-STAND-IN:".getBytes(StandardCharsets.US_ASCII);

	public enum SigningPolicySelector {
		WITH_NON_REPUDIATION
	}

	public byte[] seal(byte[] content) {
		byte[] encoded = Base64.getEncoder().encode(content);
		byte[] sealed = Arrays.copyOf(MARK, MARK.length + encoded.length);
		System.arraycopy(encoded, 0, sealed, MARK.length, encoded.length);
		return sealed;
	}

	public UnsealedData unseal(SigningPolicySelector signingPolicy, byte[] sealed) throws UnsealConnectorException {
		if (sealed == null || sealed.length < MARK.length || !Arrays.equals(MARK, Arrays.copyOf(sealed, MARK.length))) {
			throw new UnsealConnectorException("the data was not sealed");
		}
		try {
			return new UnsealedData(Base64.getDecoder().decode(Arrays.copyOfRange(sealed, MARK.length, sealed.length)));
		} catch (IllegalArgumentException e) {
			throw new UnsealConnectorException("the sealed data is damaged");
		}
	}
}
