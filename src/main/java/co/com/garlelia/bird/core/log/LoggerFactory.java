/*
 * Hands out SLF4J loggers by class or category name. The File overloads fetch the logger and then
 * reload Logback from the given file, which changes settings for the whole logging context, not
 * only the returned logger.
 */
package co.com.garlelia.bird.core.log;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;

import co.com.garlelia.bird.core.exception.SystemException;

import java.io.File;

import org.slf4j.Logger;

public class LoggerFactory {
	public static Logger getLogger(Class<?> clasz){
		return org.slf4j.LoggerFactory.getLogger(clasz);
	}
	
	public static Logger getLogger(String category){
		return org.slf4j.LoggerFactory.getLogger(category);
	}

	public static Logger getLogger(Class<?> clasz, File configurationFile) {
		Logger log = getLogger(clasz);
		configure(configurationFile);
		return log;
	}

	public static Logger getLogger(String category, File configuration) {
		Logger log = getLogger(category);
		configure(configuration);
		return log;
	}

	/**
	 * The cast requires SLF4J to be bound to Logback; reset clears existing appenders and levels
	 * before Joran reads the file, and a bad file becomes SystemException.
	 */
	private static void configure(File configuration) {
		LoggerContext loggerContext = (LoggerContext) org.slf4j.LoggerFactory.getILoggerFactory();
		JoranConfigurator jConfiguration = new JoranConfigurator();
		jConfiguration.setContext(loggerContext);
		loggerContext.reset();

		try {
			jConfiguration.doConfigure(configuration);
		} catch (JoranException e) {
			throw new SystemException(e);
		}
	}
}
