/*
 * Unmarshals an XML stream into an instance of the given class by JAXB, reading it through a
 * namespace-aware SAX parser instead of the unmarshaller's own input handling. Every JAXB,
 * parser-setup or SAX failure becomes a SystemException.
 */
package co.com.garlelia.bird.core.jaxb;

import co.com.garlelia.bird.core.exception.SystemException;

import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class JaxbUtil {
	
	public static <T> T unmarshal(Class<T> clasz,InputStream in){
		try{
			// A new JAXBContext is built on every call.
			JAXBContext jaxbContext = JAXBContext.newInstance(clasz);
			Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
			// parse through a reader that does not resolve external entities
			SAXParserFactory parserFactory = SAXParserFactory.newInstance();
			parserFactory.setNamespaceAware(true);
			parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// A parser that does not recognise this feature throws SAXNotRecognizedException,
			// which is caught below as SAXException.
			parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			XMLReader reader = parserFactory.newSAXParser().getXMLReader();
			// The cast to T is unchecked under erasure, so a result of another type surfaces as
			// ClassCastException at the caller's assignment.
			return (T)unmarshaller.unmarshal(new SAXSource(reader, new InputSource(in)));
		}catch (JAXBException e) {
			throw new SystemException(e);
		}catch (ParserConfigurationException e) {
			throw new SystemException(e);
		}catch (SAXException e) {
			throw new SystemException(e);
		}
	}

}
