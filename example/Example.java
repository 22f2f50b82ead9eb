import co.com.garlelia.bird.core.cipher.CipherUtils;
import co.com.garlelia.bird.core.util.StringUtils;

/**
 * Ejemplo de uso: cifra y descifra un mensaje con AES, calcula su hash SHA-256 y llena un
 * mensaje con parámetros.
 */
public class Example {

	public static void main(String[] args) {
		// args[0] is the message and args[1] the key. With fewer than two arguments this throws
		// ArrayIndexOutOfBoundsException.
		String message = args[0];
		String key = args[1];
		String encrypted = CipherUtils.encryptMessageToAES(message, key);
		System.out.println("AES: " + encrypted);
		System.out.println("Descifrado: " + CipherUtils.decryptMessageFromAES(encrypted, key));
		System.out.println("SHA-256: " + CipherUtils.getSha256HashEncode(message));
		// Placeholders count from 1: {1} takes the message and {2} its length as text.
		System.out.println(StringUtils.replaceParameters("El mensaje {1} tiene {2} caracteres", message,
				String.valueOf(message.length())));
	}
}
