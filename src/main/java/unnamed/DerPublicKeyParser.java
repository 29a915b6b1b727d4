package unnamed;

import java.io.IOException;
import java.math.BigInteger;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

/**
 * A small DER parser for extracting the modulus and public exponent from a DER-encoded RSA public key.
 */
public class DerPublicKeyParser {
	private RSAPublicKeySpec keySpec;

	/**
	 * Parse the DER-encoded RSA public key.
	 *
	 * @param der The encoded bytes
	 * @throws IOException If the DER is incorrectly formed
	 */
	public DerPublicKeyParser(byte[] der) throws IOException {
		parse(der);
	}

	/**
	 * Get the KeySpec representing the key this parser was initialized with. If the DER was malformed,
	 * the constructor will have thrown an IOException.
	 *
	 * @return the RSAPublicKeySpec for this key.
	 */
	public RSAPublicKeySpec getKeySpec() {
		// This is never null once the constructor returns, because parse either sets it or throws.
		return keySpec;
	}

	/*
		SEQUENCE[
			SEQUENCE[
				oid,
				doesn't matter
			],
			BITSTRING[
				SEQUENCE[
					MODULUS,
					PUBLIC_EXPONENT
				]
			]
		]
	 */
	private void parse(byte[] der) throws IOException {
		// The layout is X.509 SubjectPublicKeyInfo, the form that X509EncodedKeySpec and
		// RsaUtils.encodePublicKey use.
		DerReader reader = new DerReader(der);

		DerElement rootSequence = reader.nextElement(); // DER(SEQUENCE[])
		// tag 16: SEQUENCE
		if (rootSequence.getTagNumber() != 16) {
			throw new IOException("Invalid DER: not a sequence");
		}
		// once we've gotten one element in, we need to re-read that "buffer" as if we read it directly
		DerReader rootSequenceBuffer = rootSequence.openConstructed();

		DerElement algorithmSequence = rootSequenceBuffer.nextElement(); // DER(SEQUENCE[oid, null])
		if (algorithmSequence.getTagNumber() != 16) {
			throw new IOException("Invalid DER: missing algorithm identifier sequence");
		}
		DerElement keyContainer = rootSequenceBuffer.nextElement(); // DER(BITSTRING(...))
		// no need to un-wrap the algo sequence

		// tag 3: BIT STRING
		if (keyContainer.getTagNumber() != 3) {
			throw new IOException("Invalid DER: missing bit string sequence");
		}
		byte[] keyContainerContent = keyContainer.getContent();
		// The first BIT STRING content byte counts the unused trailing bits. Only 0 is accepted,
		// since the nested key must be whole bytes.
		if (keyContainerContent[0] != 0x00) {
			throw new IOException("Invalid DER: bitstring not a multiple of 8");
		}
		// This skips the count byte. The rest is a complete DER element, parsed with a new reader.
		byte[] keyDer = Arrays.copyOfRange(keyContainerContent, 1, keyContainerContent.length);
		DerReader keyBuffer = new DerReader(keyDer);

		DerElement keySequence = keyBuffer.nextElement();
		if (keySequence.getTagNumber() != 16) {
			throw new IOException("Invalid DER: not a sequence in bit string");
		}
		DerReader keySequenceBuffer = keySequence.openConstructed();

		// The modulus must come before the exponent, as in an RSA public key. Any elements after
		// the exponent are ignored.
		BigInteger modulus = keySequenceBuffer.nextElement().readInteger();
		BigInteger publicExponent = keySequenceBuffer.nextElement().readInteger();
		keySpec = new RSAPublicKeySpec(modulus, publicExponent);
	}

}
