package unnamed;

import java.security.PublicKey;
import java.security.interfaces.RSAKey;

/**
 * Sizes of RSA keys: an RSA block (ciphertext or signature) is as long as the key's modulus.
 */
public final class RsaKeySizes {
    private RsaKeySizes() {
    }

    /**
     * The length in bytes of an RSA block for this key, the modulus bit length rounded up to whole
     * bytes (2048-bit key: 256). Keys that are not RSA keys are rejected.
     */
    public static long byteLength(PublicKey publicKey) {
        if (!(publicKey instanceof RSAKey)) {
            throw new IllegalArgumentException("Not an RSA key: " + (publicKey == null ? null : publicKey.getAlgorithm()));
        }
        return (((RSAKey) publicKey).getModulus().bitLength() + 7) / 8;
    }
}
