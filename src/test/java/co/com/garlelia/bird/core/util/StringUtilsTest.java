/*
 * Checks that replaceParameters puts the first extra argument in {1} and the second in {2}.
 */
package co.com.garlelia.bird.core.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilsTest {

	@Test
	public void reemplazaParametrosEnOrden() {
		assertEquals("Hola Ana, tienes 3 mensajes",
				StringUtils.replaceParameters("Hola {1}, tienes {2} mensajes", "Ana", "3"));
	}
}
