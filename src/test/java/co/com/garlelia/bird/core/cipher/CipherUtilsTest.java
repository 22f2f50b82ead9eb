/*
 * Checks the cipher helpers by round trip and against expected digests: AES and DESede use a text
 * key, and RSA uses a generated key map. The digests of a fixed input are compared with expected
 * values. Each test builds its own input and shares only the constant message, so the tests can
 * run in any order.
 */
package co.com.garlelia.bird.core.cipher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import co.com.garlelia.bird.core.exception.SystemException;

import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.Map;

import org.junit.Test;

public class CipherUtilsTest {

	private static final String MENSAJE = "hola mundo";

	@Test
	public void aesYDesedeDevuelvenElMensaje() {
		// Comparing the ciphertext with the plain message first ensures the round trip below
		// cannot pass just because encryption returned the text unchanged.
		String aes = CipherUtils.encryptMessageToAES(MENSAJE, "clave");
		assertNotEquals(MENSAJE, aes);
		assertEquals(MENSAJE, CipherUtils.decryptMessageFromAES(aes, "clave"));
		String desede = CipherUtils.encryptMessageToDESede(MENSAJE, "clave");
		assertNotEquals(MENSAJE, desede);
		assertEquals(MENSAJE, CipherUtils.decryptMessageFromDESede(desede, "clave"));
	}

	@Test
	public void descifrarConOtraClaveLanzaSystemException() {
		try {
			// Decrypting with a key other than the one used to encrypt is expected to raise
			// SystemException; reaching fail means the call returned normally.
			CipherUtils.decryptMessageFromAES(CipherUtils.encryptMessageToAES(MENSAJE, "clave"), "otra");
			fail("Se esperaba SystemException");
		} catch (SystemException e) {
			// esperado
		}
	}

	@Test
	public void rsaDevuelveElMensaje() {
		// The map holds both the public and the private key specs, so the same map is passed to
		// both encrypt and decrypt.
		Map<String, KeySpec> keys = CipherUtils.generateKeysForRSA(1024);
		String cifrado = CipherUtils.encryptMessageToRSA(MENSAJE, keys);
		assertNotEquals(MENSAJE, cifrado);
		assertEquals(MENSAJE, CipherUtils.decryptMessageFromRSA(cifrado, keys));
	}

	@Test
	public void hashesDeAbcSonLosPublicados() {
		// MD5 is expected as lowercase hex, while the other digests are expected in URL-safe
		// Base64 built by the helper below.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", CipherUtils.getMd5HashEncode("abc"));
		assertEquals(base64("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad"),
				CipherUtils.getSha256HashEncode("abc"));
		assertEquals(base64("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
				+ "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f"),
				CipherUtils.getSha512HashEncode("abc"));
		// Se conservan los primeros 16 bytes del SHA-1.
		assertEquals(base64("a9993e364706816aba3e25717850c26c"), CipherUtils.getSha1HashEncode("abc"));
	}

	/**
	 * Turns a hex string into URL-safe Base64 without padding, the form expected from the SHA
	 * helpers; each two hex digits give one byte, so "0a" becomes byte 10.
	 */
	private static String base64(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}
}
