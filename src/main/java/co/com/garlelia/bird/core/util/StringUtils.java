package co.com.garlelia.bird.core.util;

/**
 * Clase de utileria para operaciones sobre cadenas.
 * 
 */
public class StringUtils extends org.apache.commons.lang.StringUtils {

	/**
	 * Método para reemplazar parametros de cadenas que se entregan como mensajes formateados.
	 * 
	 * @param msg El mensaje o cadena con parametros.
	 * @param parameters Los parametros a reemplazar, por orden de reemplazo de acuerdo al patron
	 *        definido.
	 * @return El mensaje o cadena con los parametros reemplazados.
	 */
	public static String replaceParameters(String msg, String... parameters) {
		// Placeholders start at {1}, so parameters[0] fills "{1}". Replacements run in order, so a
		// value containing "{2}" is itself replaced by a later step.
		for (int i = 0; i < parameters.length; i++) {
			msg = msg.replace("{" + (i + 1) + "}", parameters[i]);
		}
		return msg;
	}

}
