/*
 * Wraps a DOM element with a smaller read API: its tag name, trimmed text, optional attributes and
 * child elements.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class XmlElement {
	private final Element element;

	XmlElement(@NotNull Element element) {
		this.element = element;
	}

	@NotNull
	public String getName() {
		return element.getTagName();
	}

	@NotNull
	public String getText() {
		return element.getTextContent().trim();
	}

	@Nullable
	public String getAttribute(@NotNull String name) {
		// DOM's getAttribute returns an empty string for a missing attribute. hasAttribute tells
		// the two cases apart, so a missing attribute gives null here.
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	@NotNull
	public Iterator<XmlElement> children() {
		// Builds a fresh list on each call. Only element children are kept, in document order;
		// text, comment and other nodes are skipped.
		final List<XmlElement> children = new ArrayList<XmlElement>();
		final NodeList nodes = element.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			final Node node = nodes.item(i);
			if (node instanceof Element) {
				children.add(new XmlElement((Element)node));
			}
		}
		return children.iterator();
	}
}
