/*
 * Turns strings into ciphertext or digests and back with the JCA algorithms named in CipherKeys.
 * The AES and DESede pairs derive their key from a secret by SHA-1 through getKeySimetricSha1, so
 * decryption needs the same secret, and they carry ciphertext as URL-safe Base64. The RSA pair
 * takes the KeySpec map built by generateKeysForRSA and carries ciphertext as hex. Text goes to
 * bytes and back with the platform default charset. Checked failures surface as the unchecked
 * SystemException, except in getMd5HashEncode, which uses a plain RuntimeException.
 */
package co.com.garlelia.bird.core.cipher;

import co.com.garlelia.bird.core.exception.SystemException;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

public class CipherUtils {

	/**
	 * Byte counts that derived keys and digests are cut or zero-padded to: 16 bytes is 128 bits,
	 * 24 is 192, 32 is 256 and 64 is 512.
	 */
	private static final int KEY_LENGHT128 = 16;
	
	private static final int KEY_LENGHT192 = 24;
	
	private static final int KEY_LENGHT256 = 32;
	
	private static final int KEY_LENGHT512 = 64;
	
	/**
	 * Map keys under which generateKeysForRSA stores the two specs and the RSA methods look them
	 * up.
	 */
	public static final String RSA_PUBLIC_KEY = "RSA_PUBLIC_KEY";
	
	public static final String RSA_PRIVATE_KEY = "RSA_PRIVATE_KEY";
	
	/**
	 * JCA algorithm names handed to the getInstance factories; every call site reads them through
	 * getKey.
	 */
	enum CipherKeys{
		MD5("MD5"),SHA1("SHA-1"),SHA256("SHA-256"),SHA512("SHA-512"),AES("AES"),DESede("DESede"),RSA("RSA");
		private String key;
		
		private CipherKeys(String key){
			this.key = key;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}
	}
	
	/**
	 * The key is the 20-byte SHA-1 digest of keySecret followed by 4 zero bytes, giving the 24
	 * bytes DESede needs; the cipher uses the provider's default mode and padding.
	 */
	public static String encryptMessageToDESede(String message,String keySecret){
		
		try {
		SecretKeySpec key   = new SecretKeySpec(
				getKeySimetricSha1(keySecret,KEY_LENGHT192), CipherKeys.DESede.getKey());

		Cipher cipher = Cipher.getInstance(CipherKeys.DESede.getKey());
		cipher.init(Cipher.ENCRYPT_MODE, key);
		 
		byte[] fieldCipher = cipher.doFinal(message.getBytes());
		return Base64.encodeBase64URLSafeString(fieldCipher);
		}catch (Exception e) {
			throw new SystemException(e);
		}		
		
	}
	
	/**
	 * The key is the first 16 of the 20 SHA-1 bytes, an AES-128 key; no IV or mode is given, so
	 * the provider defaults apply.
	 */
	public static String encryptMessageToAES(String message,String keySecret){
		
		try {
		SecretKeySpec key   = new SecretKeySpec(
				getKeySimetricSha1(keySecret,KEY_LENGHT128), CipherKeys.AES.getKey());

		Cipher cipher = Cipher.getInstance(CipherKeys.AES.getKey());
		cipher.init(Cipher.ENCRYPT_MODE, key);
		 
		byte[] fieldCipher = cipher.doFinal(message.getBytes());
		return Base64.encodeBase64URLSafeString(fieldCipher);
		}catch (Exception e) {
			throw new SystemException(e);
		}		
		
	}
	
	/**
	 * Builds the public key from the RSA_PUBLIC_KEY entry; the output has two lowercase hex
	 * characters per byte, so a 2048-bit key gives 256 bytes and 512 characters.
	 */
	public static String encryptMessageToRSA(String message,Map<String,KeySpec> keys){
		
		try {
			KeyFactory fact = KeyFactory.getInstance(CipherKeys.RSA.getKey());
			Key publicKey = fact.generatePublic(keys.get(CipherUtils.RSA_PUBLIC_KEY));
			Cipher cipher = Cipher.getInstance(CipherKeys.RSA.getKey());
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		 
			byte[] fieldCipher = cipher.doFinal(message.getBytes());
			return Hex.encodeHexString(fieldCipher);
		}catch (Exception e) {
			throw new SystemException(e);
		}		
	
	}
	
	/**
	 * lenght is the modulus size in bits; an unsupported size fails in initialize and is rethrown
	 * as SystemException, and each call returns a new map holding both specs.
	 */
	public static Map<String,KeySpec> generateKeysForRSA(int lenght){
		try {
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance(CipherKeys.RSA.getKey());
			keyGen.initialize(lenght);
			KeyPair keyPair = keyGen.generateKeyPair();
			Map<String,KeySpec> keyMaps = new HashMap<String,KeySpec>();
			KeyFactory fact = KeyFactory.getInstance(CipherKeys.RSA.getKey());
			RSAPublicKeySpec pubKeySpec =fact.getKeySpec(keyPair.getPublic(), RSAPublicKeySpec.class);
			RSAPrivateKeySpec privKeySpec =fact.getKeySpec(keyPair.getPrivate(), RSAPrivateKeySpec.class);
			keyMaps.put(CipherUtils.RSA_PRIVATE_KEY, privKeySpec);
			keyMaps.put(CipherUtils.RSA_PUBLIC_KEY,  pubKeySpec);
			return keyMaps;
		}catch (Exception e) {
			throw new SystemException(e);
		}
	}
 
	/**
	 * SHA-1 cut to 16 bytes, so the unpadded URL-safe Base64 result is always 22 characters.
	 */
	public static String getSha1HashEncode(String message){
		try {
		byte[] fieldCipher = getKeySimetricSha1(message,KEY_LENGHT128);
		return Base64.encodeBase64URLSafeString(fieldCipher);
		}catch (Exception e) {
			throw new SystemException(e);
		}	
	}
	
	/**
	 * The full 32-byte digest encodes to 43 characters.
	 */
	public static String getSha256HashEncode(String message){
		try {
		byte[] fieldCipher = getKeySimetricSha256(message);
		return Base64.encodeBase64URLSafeString(fieldCipher);
		}catch (Exception e) {
			throw new SystemException(e);
		}	
	}
	
	/**
	 * The full 64-byte digest encodes to 86 characters.
	 */
	public static String getSha512HashEncode(String message){
		try {
		byte[] fieldCipher = getKeySimetricSha512(message);
		return Base64.encodeBase64URLSafeString(fieldCipher);
		}catch (Exception e) {
			throw new SystemException(e);
		}	
	}
	
	public static String getMd5HashEncode(String msg){
		String hashtext =null;
		try {
			MessageDigest md = MessageDigest.getInstance(CipherKeys.MD5.getKey());
			byte[] messageDigest = md.digest(msg.getBytes());
			// Signum 1 reads the digest as a non-negative number, so toString never yields a minus
			// sign.
			BigInteger number = new BigInteger(1, messageDigest);
			hashtext = number.toString(16);
			// toString drops leading zeros; a digest whose first byte is 0x0f yields 31 digits,
			// and one "0" is prepended to reach 32.
			while (hashtext.length() < 32) {
				hashtext = "0" + hashtext;
            }
		}  
        catch(NoSuchAlgorithmException e) {  
            throw new RuntimeException(e);  
        }  
		return hashtext;
	}
	
	/**
	 * Reverses encryptMessageToAES with the same key derivation; Base64.decodeBase64 also accepts
	 * the URL-safe alphabet used on output.
	 */
	public static String decryptMessageFromAES(String message,String keySecret){
		try{
		SecretKeySpec key = new SecretKeySpec(getKeySimetricSha1(keySecret,KEY_LENGHT128), CipherKeys.AES.getKey());

	    Cipher cipher = Cipher.getInstance(CipherKeys.AES.getKey());
	    cipher.init(Cipher.DECRYPT_MODE, key);
	    byte[] datosDecifrados = cipher.doFinal(Base64.decodeBase64(message));

	    return new String(datosDecifrados);
	}catch (Exception e) {
		throw new SystemException(e);
	}	
	}
	
	/**
	 * Parses the hex from encryptMessageToRSA and decrypts with the RSA_PRIVATE_KEY entry, so the
	 * map must be the one the public key came from.
	 */
	public static String decryptMessageFromRSA(String message,Map<String,KeySpec> keys){
		try{
		KeyFactory fact = KeyFactory.getInstance(CipherKeys.RSA.getKey());
		Key privada = fact.generatePrivate(keys.get(CipherUtils.RSA_PRIVATE_KEY));
		Cipher cipher = Cipher.getInstance(CipherKeys.RSA.getKey());
		cipher.init(Cipher.DECRYPT_MODE, privada);

		byte[] datosDecifrados = cipher.doFinal(DatatypeConverter.parseHexBinary(message));
		return new String(datosDecifrados);
		
		}catch (Exception e) {
			throw new SystemException(e);
		}		
	}
	
	/**
	 * Mirror of encryptMessageToDESede: same 24-byte key, Base64 in, default-charset text out.
	 */
	public static String decryptMessageFromDESede(String message,String keySecret){
		try{
		SecretKeySpec key = new SecretKeySpec(getKeySimetricSha1(keySecret,KEY_LENGHT192), CipherKeys.DESede.getKey());

	    Cipher cipher = Cipher.getInstance(CipherKeys.DESede.getKey());
	    cipher.init(Cipher.DECRYPT_MODE, key);
	    byte[] datosDecifrados = cipher.doFinal(Base64.decodeBase64(message));

	    return new String(datosDecifrados);
	}catch (Exception e) {
		throw new SystemException(e);
	}	
	}
	
	/**
	 * Hashes the default-charset bytes of keySecret with SHA-1 (20 bytes), then Arrays.copyOf
	 * truncates or zero-pads to lenght: 16 drops the last 4 bytes, 24 appends 4 zeros.
	 */
	private static byte[] getKeySimetricSha1(String keySecret,int lenght) {
		try {
			byte[] keySimetric = keySecret.getBytes();
			MessageDigest sha = getKeyDigestForSha(CipherKeys.SHA1.getKey());
			keySimetric = sha.digest(keySimetric);
			return Arrays.copyOf(keySimetric, lenght);
		}
		catch (NoSuchAlgorithmException e) {
			throw new SystemException(e);
		}
	}
	
	
	/**
	 * The SHA-256 and SHA-512 variants copy to exactly their digest size, so copyOf changes no
	 * bytes.
	 */
	private static byte[] getKeySimetricSha256(String keySecret) {
		try {
			byte[] keySimetric = keySecret.getBytes();
			MessageDigest sha = getKeyDigestForSha(CipherKeys.SHA256.getKey());
			keySimetric = sha.digest(keySimetric);
			return Arrays.copyOf(keySimetric,KEY_LENGHT256);
		}
		catch (NoSuchAlgorithmException e) {
			throw new SystemException(e);
		}
	}
	
	private static byte[] getKeySimetricSha512(String keySecret) {
		try {
			byte[] keySimetric = keySecret.getBytes();
			MessageDigest sha = getKeyDigestForSha(CipherKeys.SHA512.getKey());
			keySimetric = sha.digest(keySimetric);
			return Arrays.copyOf(keySimetric,KEY_LENGHT512);
		}
		catch (NoSuchAlgorithmException e) {
			throw new SystemException(e);
		}
	}
	
	private static MessageDigest getKeyDigestForSha(String alg) throws NoSuchAlgorithmException{
	    return MessageDigest.getInstance(alg);
	}
	
}
