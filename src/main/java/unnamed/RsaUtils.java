/*
 * Static RSA helpers. They convert private keys to and from Base64 PKCS#8 text and public keys to
 * and from Base64 X.509 text, generate 2048-bit key pairs, and encrypt with RSA-OAEP, as
 * KeyType.ACCOUNT uses when enciphering a key.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {

	public static String encodePrivateKey(PrivateKey priv) throws GeneralSecurityException {
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PKCS8EncodedKeySpec priSpec = keyFactory.getKeySpec(priv, PKCS8EncodedKeySpec.class);
		byte[] priRaw = priSpec.getEncoded();
		String priKey = Base64.encodeToString(priRaw, Base64.NO_WRAP);
		// The raw encoded bytes are zeroed once the Base64 string is built. The returned String
		// still holds the key material and cannot be cleared this way.
		Arrays.fill(priRaw, (byte) 0);
		return priKey;
	}

	public static PrivateKey decodePrivateKey(String priKey) throws GeneralSecurityException {
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		// NO_WRAP is used for both encoding and decoding, so the strings contain no line breaks
		// and each decode method accepts what its encode method produced.
		byte[] priRaw = Base64.decode(priKey, Base64.NO_WRAP);
		PKCS8EncodedKeySpec priSpec = new PKCS8EncodedKeySpec(priRaw);
		return keyFactory.generatePrivate(priSpec);
	}

	public static String encodePublicKey(PublicKey pub) throws GeneralSecurityException {
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		X509EncodedKeySpec pubSpec = keyFactory.getKeySpec(pub, X509EncodedKeySpec.class);
		byte[] pubRaw = pubSpec.getEncoded();
		return Base64.encodeToString(pubRaw, Base64.NO_WRAP);
	}

	public static PublicKey decodePublicKey(String pubKey) throws GeneralSecurityException {
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		byte[] pubRaw = Base64.decode(pubKey, Base64.NO_WRAP);
		X509EncodedKeySpec pubSpec = new X509EncodedKeySpec(pubRaw);
		return keyFactory.generatePublic(pubSpec);
	}

	public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
		KeyPairGenerator pairGen = KeyPairGenerator.getInstance("RSA");
		// 2048-bit keys make encrypt return 256-byte ciphertexts.
		pairGen.initialize(2048);
		return pairGen.genKeyPair();
	}

	@SuppressLint("GetInstance")
	public static byte[] encrypt(byte[] data, PublicKey pubKey)
			throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException,
				   BadPaddingException, IllegalBlockSizeException {
		// The padding mode must match on the decrypting side. OAEP with SHA-1 takes 42 bytes of
		// overhead, so a 2048-bit key accepts at most 214 bytes of data, and larger input fails in
		// doFinal.
		Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		return cipher.doFinal(data);
	}
}
