/*
 * Parses an XML response held as bytes into its root element and keeps the bytes so that toString
 * shows the response as text. Any parser setup, syntax or read failure becomes one
 * CorruptSettingsException that carries the parser's message.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.SAXException;

public final class XmlResponse {
	private final byte[] content;
	private final XmlElement root;

	@NotNull
	public static XmlResponse parse(@NotNull byte[] content) throws CorruptSettingsException {
		try {
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Entity references stay unexpanded, and external entities and external DTDs are not
			// loaded, so parsing reads only the given bytes.
			factory.setExpandEntityReferences(false);
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return new XmlResponse(content, new XmlElement(factory.newDocumentBuilder().parse(new ByteArrayInputStream(content)).getDocumentElement()));
		} catch (ParserConfigurationException | SAXException | IOException ex) {
			throw new CorruptSettingsException("Invalid XML response: " + ex.getMessage(), ex);
		}
	}

	private XmlResponse(@NotNull byte[] content, @NotNull XmlElement root) {
		this.content = content;
		this.root = root;
	}

	@NotNull
	public XmlElement getRoot() {
		return root;
	}

	@Override
	public String toString() {
		// Decodes as UTF-8, whatever encoding the XML declares.
		return new String(content, StandardCharsets.UTF_8);
	}
}
