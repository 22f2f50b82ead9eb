/*
 * Checks LoggerFactory.getLogger with a Logback configuration file. A logger for this class must
 * write to the file appender declared in the XML, and a file that does not exist must raise
 * SystemException.
 */
package co.com.garlelia.bird.core.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import co.com.garlelia.bird.core.exception.SystemException;

import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;

import org.junit.Test;
import org.slf4j.Logger;

public class LoggerFactoryTest {

	@Test
	public void configuraElArchivoDeLogback() throws Exception {
		File log = File.createTempFile("bird", ".log");
		log.deleteOnExit();
		File configuracion = File.createTempFile("logback", ".xml");
		configuracion.deleteOnExit();
		// The logger for this test class has additivity off, so its messages go only to the file
		// appender and not to ancestor loggers.
		String xml = "<configuration>"
				+ "<appender name=\"ARCHIVO\" class=\"ch.qos.logback.core.FileAppender\">"
				+ "<file>" + log.getAbsolutePath() + "</file>"
				+ "<encoder><pattern>%msg%n</pattern></encoder></appender>"
				+ "<logger name=\"" + LoggerFactoryTest.class.getName() + "\" level=\"INFO\" additivity=\"false\">"
				+ "<appender-ref ref=\"ARCHIVO\" /></logger>"
				+ "</configuration>";
		Files.write(configuracion.toPath(), xml.getBytes());

		Logger logger = LoggerFactory.getLogger(LoggerFactoryTest.class, configuracion);
		// A second call with the same file for another category lets the count below check that
		// loading the configuration again leaves no duplicate appender on the first logger.
		LoggerFactory.getLogger("otra.categoria", configuracion);
		logger.info("linea de prueba");

		assertTrue(new String(Files.readAllBytes(log.toPath())).contains("linea de prueba"));
		int appenders = 0;
		// The cast to the Logback logger is needed to iterate its appenders; the loop body only
		// counts them.
		for (Iterator<?> it = ((ch.qos.logback.classic.Logger) logger).iteratorForAppenders(); it.hasNext(); it.next()) {
			appenders++;
		}
		assertEquals(1, appenders);
	}

	@Test
	public void archivoInexistenteLanzaSystemException() {
		try {
			LoggerFactory.getLogger(LoggerFactoryTest.class, new File("no-existe-logback.xml"));
			fail("Se esperaba SystemException");
		} catch (SystemException e) {
			// esperado
		}
	}
}
