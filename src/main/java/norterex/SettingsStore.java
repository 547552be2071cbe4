/*
 * Reads and writes Persistable object graphs as XML DOM files. Loading calls forFile to parse,
 * then read, which builds a Reader over the root; the Reader looks up the root's type in the
 * ConfigMapping, creates the object through its factory and lets it pull its entries, recursing
 * for nested objects. Saving calls wrap, which builds a fresh document with a Writer that records
 * the registered type name and lets the value push its entries, then write, which serializes the
 * DOM.
 */
package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 * A settings file: a root element whose {@code type} attribute names the stored object, holding one entry per key:
 * {@code <string key="k">v</string>}, {@code <boolean key="k">true</boolean>}, {@code <long key="k">1</long>},
 * {@code <null key="k"/>}, {@code <list key="k"><item>v</item></list>} and {@code <object key="k" type="T">entries</object>}.
 */
public final class SettingsStore {
	/**
	 * Tag and attribute names of the file format; Reader and Writer both compare against these, so
	 * changing one makes existing files unreadable.
	 */
	private static final String TYPE = "type";
	private static final String KEY = "key";
	private static final String STRING = "string";
	private static final String BOOLEAN = "boolean";
	private static final String LONG = "long";
	private static final String NULL = "null";
	private static final String LIST = "list";
	private static final String ITEM = "item";
	private static final String OBJECT = "object";

	private final Document document;

	private SettingsStore(@NotNull Document document) {
		this.document = document;
	}

	@NotNull
	public static SettingsStore forFile(@NotNull File file) throws FileNotFoundException, CorruptSettingsException {
		try (InputStream in = new FileInputStream(file)) {
			return new SettingsStore(createFactory().newDocumentBuilder().parse(in));
		}
		catch (FileNotFoundException e) {
			// FileNotFoundException is rethrown unchanged so callers can tell a missing file from
			// a damaged one. Its catch must come before the IOException catch because it is a
			// subclass of IOException.
			throw e;
		}
		catch (IOException | SAXException | ParserConfigurationException e) {
			throw new CorruptSettingsException("Could not parse " + file + ": " + e.getMessage(), e);
		}
	}

	@NotNull
	public static Persistable read(@NotNull SettingsStore store, @NotNull ConfigMapping mapping, @NotNull ReadOptions options) throws SettingsException, CorruptSettingsException {
		final Element root = store.document.getDocumentElement();
		final Persistable value = new Reader(root, mapping, options).create(root);
		// Null means the root's type is ignored by the mapping, or unknown with skipping enabled;
		// at the top level that is still reported as a corrupt file.
		if (value == null) {
			throw new CorruptSettingsException("Unknown settings type '" + root.getAttribute(TYPE) + "'.");
		}
		return value;
	}

	@NotNull
	public static SettingsStore wrap(@NotNull Persistable value, @NotNull String name, @NotNull ConfigMapping mapping) throws SettingsException {
		final Document document;
		try {
			document = createFactory().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e) {
			throw new SettingsException(e.getMessage(), e);
		}
		// The root element's tag is the caller's name; read never checks the tag, only the type
		// attribute.
		final Element root = document.createElement(name);
		document.appendChild(root);
		new Writer(root, mapping).store(root, value);
		return new SettingsStore(document);
	}

	public static void write(@NotNull SettingsStore store, @NotNull File file, @NotNull String encoding) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Two spaces per nesting level; a TransformerException is rethrown as an IOException
			// naming the file.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			transformer.transform(new DOMSource(store.document), new StreamResult(out));
		}
		catch (TransformerException e) {
			throw new IOException("Could not write " + file + ": " + e.getMessage(), e);
		}
	}

	@NotNull
	private static DocumentBuilderFactory createFactory() {
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Comments are left out of the parsed DOM, and entity references are kept as reference
		// nodes instead of being replaced by their text.
		factory.setExpandEntityReferences(false);
		factory.setIgnoringComments(true);
		return factory;
	}

	/**
	 * Each Reader is scoped to one object element: lookups scan only its direct children, and each
	 * nested object gets a new Reader for its own element.
	 */
	private static final class Reader implements SettingsReader {
		private final Element element;
		private final ConfigMapping mapping;
		private final ReadOptions options;

		Reader(@NotNull Element element, @NotNull ConfigMapping mapping, @NotNull ReadOptions options) {
			this.element = element;
			this.mapping = mapping;
			this.options = options;
		}

		@Nullable
		Persistable create(@NotNull Element objectElement) throws SettingsException {
			final String type = objectElement.getAttribute(TYPE);
			// An ignored type is never looked up. Ignored types, and unregistered ones when
			// skipUnknownTypes is set, give null; other unregistered types throw.
			final PersistableFactory factory = mapping.isIgnored(type) ? null : mapping.getFactory(type);
			if (factory == null) {
				if (mapping.isIgnored(type) || options.isSkipUnknownTypes()) {
					return null;
				}
				throw new SettingsException("Unknown settings type '" + type + "'.");
			}
			// The factory creates the object empty, and the object then fills itself from a child
			// Reader over this element.
			final Persistable value = factory.create();
			value.readSettings(new Reader(objectElement, mapping, options));
			return value;
		}

		@Nullable
		private Element find(@NotNull String key) {
			// A linear scan of the direct children returns the first element whose key attribute
			// matches, so a duplicate key later in the file is ignored.
			for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && key.equals(((Element)node).getAttribute(KEY))) {
					return (Element)node;
				}
			}
			return null;
		}

		@Nullable
		private String readScalar(@NotNull String key, @NotNull String kind) throws SettingsException {
			final Element entry = find(key);
			// An absent key and an explicit null entry both give null here. A tag of another kind
			// throws, e.g. <long key="x"> read as a boolean.
			if (entry == null || entry.getTagName().equals(NULL)) {
				return null;
			}
			if (!entry.getTagName().equals(kind)) {
				throw new SettingsException("Setting '" + key + "' is a " + entry.getTagName() + ", not a " + kind + ".");
			}
			return entry.getTextContent();
		}

		@Override
		@Nullable
		public String readString(@NotNull String key, @Nullable String defaultValue) throws SettingsException {
			// Checks presence first, so only an absent key uses defaultValue; a <null> entry
			// returns null even when a default is given.
			return find(key) != null ? readScalar(key, STRING) : defaultValue;
		}

		@Override
		public boolean readBoolean(@NotNull String key, boolean defaultValue) throws SettingsException {
			// Here a <null> entry falls back to defaultValue like an absent key.
			// Boolean.parseBoolean turns any text other than true (in any case) into false, so
			// "yes" gives false.
			final String value = readScalar(key, BOOLEAN);
			return value != null ? Boolean.parseBoolean(value.trim()) : defaultValue;
		}

		@Override
		@Nullable
		public Boolean readNullableBoolean(@NotNull String key, @Nullable Boolean defaultValue) throws SettingsException {
			if (find(key) == null) {
				return defaultValue;
			}
			final String value = readScalar(key, BOOLEAN);
			return value != null ? Boolean.valueOf(value.trim()) : null;
		}

		@Override
		public long getLong(@NotNull String key, long defaultValue) throws SettingsException {
			// Absent and <null> both give defaultValue. Text such as " 42 " is trimmed and parsed
			// to 42, while "4x" throws SettingsException with the cause attached.
			final String value = readScalar(key, LONG);
			if (value == null) {
				return defaultValue;
			}
			try {
				return Long.parseLong(value.trim());
			}
			catch (NumberFormatException e) {
				throw new SettingsException("Setting '" + key + "' is not a number: " + value, e);
			}
		}

		@Override
		@Nullable
		public Persistable readObject(@NotNull String key, @Nullable Persistable defaultValue) throws SettingsException {
			final Element entry = find(key);
			if (entry == null) {
				return defaultValue;
			}
			if (entry.getTagName().equals(NULL)) {
				return null;
			}
			if (!entry.getTagName().equals(OBJECT)) {
				throw new SettingsException("Setting '" + key + "' is a " + entry.getTagName() + ", not an object.");
			}
			// When the nested type is ignored or skipped, create returns null and the caller's
			// default is used instead.
			final Persistable value = create(entry);
			return value != null ? value : defaultValue;
		}

		@Override
		public void readStrings(@NotNull String key, @NotNull Collection<String> values) throws SettingsException {
			final Element entry = find(key);
			// Appends only <item> children, in document order; an absent or <null> entry leaves
			// the collection unchanged, and other child elements are skipped.
			if (entry == null || entry.getTagName().equals(NULL)) {
				return;
			}
			if (!entry.getTagName().equals(LIST)) {
				throw new SettingsException("Setting '" + key + "' is a " + entry.getTagName() + ", not a list.");
			}
			for (Node node = entry.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element && ((Element)node).getTagName().equals(ITEM)) {
					values.add(node.getTextContent());
				}
			}
		}
	}

	/**
	 * A Writer appends entries to one object element in call order; each nested object gets its
	 * own Writer over a new object element.
	 */
	private static final class Writer implements SettingsWriter {
		private final Element element;
		private final ConfigMapping mapping;

		Writer(@NotNull Element element, @NotNull ConfigMapping mapping) {
			this.element = element;
			this.mapping = mapping;
		}

		void store(@NotNull Element objectElement, @NotNull Persistable value) throws SettingsException {
			// The type attribute is the mapping's name for the exact runtime class; an
			// unregistered class throws before the value writes any entries.
			final String type = mapping.getName(value.getClass());
			if (type == null) {
				throw new SettingsException("No settings type is registered for " + value.getClass().getName() + ".");
			}
			objectElement.setAttribute(TYPE, type);
			value.writeSettings(new Writer(objectElement, mapping));
		}

		@NotNull
		private Element add(@NotNull String kind, @NotNull String key) {
			// Every write appends a new entry, even for a key already written; Reader.find then
			// sees only the first one.
			final Element entry = element.getOwnerDocument().createElement(kind);
			entry.setAttribute(KEY, key);
			element.appendChild(entry);
			return entry;
		}

		private void addScalar(@NotNull String kind, @NotNull String key, @Nullable String value) {
			// A null value becomes an empty <null key="k"/> element instead of an entry of the
			// given kind.
			if (value == null) {
				add(NULL, key);
			}
			else {
				add(kind, key).setTextContent(value);
			}
		}

		@Override
		public void writeString(@NotNull String key, @Nullable String value) {
			addScalar(STRING, key, value);
		}

		@Override
		public void writeBoolean(@NotNull String key, boolean value) {
			addScalar(BOOLEAN, key, String.valueOf(value));
		}

		@Override
		public void writeNullableBoolean(@NotNull String key, @Nullable Boolean value) {
			addScalar(BOOLEAN, key, value != null ? value.toString() : null);
		}

		@Override
		public void putLong(@NotNull String key, long value) {
			addScalar(LONG, key, String.valueOf(value));
		}

		@Override
		public void writeObject(@NotNull String key, @Nullable Persistable value) throws SettingsException {
			if (value == null) {
				add(NULL, key);
			}
			else {
				store(add(OBJECT, key), value);
			}
		}

		@Override
		public void writeStrings(@NotNull String key, @NotNull Collection<String> values) {
			// Items follow the collection's iteration order. A list entry is always created, so an
			// empty collection gives an empty <list> that reads back as no items.
			final Element list = add(LIST, key);
			for (String value : values) {
				final Element item = element.getOwnerDocument().createElement(ITEM);
				item.setTextContent(value);
				list.appendChild(item);
			}
		}
	}
}
