/*
 * Finds named child elements of an XmlElement: either the first child with a name, which must
 * exist, or all children with that name.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class XmlUtils {
	private XmlUtils() {
	}

	@NotNull
	public static XmlElement getChild(@NotNull XmlElement parent, @NotNull String name) throws CorruptSettingsException {
		for (final Iterator<XmlElement> it = parent.children(); it.hasNext(); ) {
			final XmlElement child = it.next();
			if (child.getName().equals(name)) {
				return child;
			}
		}
		// A missing required child is reported as corrupt settings instead of returning null.
		throw new CorruptSettingsException("Element <" + parent.getName() + "> has no child <" + name + ">.");
	}

	@NotNull
	public static List<XmlElement> getChildren(@NotNull XmlElement parent, @NotNull String name) {
		// Name matching is exact and case-sensitive, and keeps document order. If no child
		// matches, the list is empty.
		final List<XmlElement> result = new ArrayList<XmlElement>();
		for (final Iterator<XmlElement> it = parent.children(); it.hasNext(); ) {
			final XmlElement child = it.next();
			if (child.getName().equals(name)) {
				result.add(child);
			}
		}
		return result;
	}
}
