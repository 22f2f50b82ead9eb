/*
 * Checks JaxbUtil.unmarshal on a small annotated class. A well-formed document must be read into
 * the fields, and malformed XML must raise SystemException. An external entity that points at a
 * local file must not be expanded.
 */
package co.com.garlelia.bird.core.jaxb;

import static org.junit.Assert.assertEquals;

import co.com.garlelia.bird.core.exception.SystemException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import org.junit.Test;

public class JaxbUtilTest {

	/**
	 * FIELD access lets JAXB fill the package-private fields directly, without getters or setters.
	 */
	@XmlRootElement(name = "persona")
	@XmlAccessorType(XmlAccessType.FIELD)
	public static class Persona {
		String nombre;
		int edad;
	}

	private static Persona leer(String xml) {
		// getBytes uses the platform charset, which is enough here because every input is ASCII.
		return JaxbUtil.unmarshal(Persona.class, new ByteArrayInputStream(xml.getBytes()));
	}

	@Test
	public void leeElXml() {
		Persona persona = leer("<persona><nombre>Ana</nombre><edad>30</edad></persona>");
		assertEquals("Ana", persona.nombre);
		assertEquals(30, persona.edad);
	}

	@Test(expected = SystemException.class)
	public void xmlMalFormadoLanzaSystemException() {
		leer("<persona><nombre>Ana</persona>");
	}

	@Test
	public void noResuelveEntidadesExternas() throws Exception {
		File secreto = File.createTempFile("secreto", ".txt");
		secreto.deleteOnExit();
		Files.write(secreto.toPath(), "contenido secreto".getBytes());
		Persona persona = leer("<!DOCTYPE persona [<!ENTITY xxe SYSTEM \"" + secreto.toURI() + "\">]>"
				+ "<persona><nombre>&xxe;</nombre></persona>");
		// The entity reference is expected to yield an empty name, so the file contents never
		// reach the object.
		assertEquals("", persona.nombre);
	}
}
