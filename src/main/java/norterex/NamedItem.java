/*
 * Pairs a raw name with a label and offers the name in several forms: as is, translated through
 * Strings2, and as a ${...} placeholder.
 */
package norterex;

import java.util.Collection;
import java.util.Map;

import com.miratra.richtext.gui.TextSink;

public final class NamedItem {
    private final String name;
    private final String label;

    /**
     * Adds one string per item to target, in the source's iteration order; elements that are not
     * NamedItem fail with ClassCastException.
     */
    public static void copyNames(Collection collection, boolean displayNames, Collection target) {
        for (NamedItem namedItem : (Collection<NamedItem>) collection) {
            target.add(displayNames ? namedItem.getDisplayName() : namedItem.name);
        }
    }

    public NamedItem(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return this.name;
    }

    public String getDisplayName() {
        return Strings2.translate(this.name);
    }

    /**
     * For example, the name "branch" gives "${branch}".
     */
    public String getPlaceholder() {
        return "${" + this.name + "}";
    }

    public String getLabel() {
        return this.label;
    }

    public void writeTo(TextSink textSink, ValueFormatter valueFormatter) {
        // The formatter receives the label first and the translated name second.
        textSink.write(valueFormatter.format(this.label, getDisplayName()));
    }

    /**
     * Keyed by the raw name, so any existing entry for that name is replaced.
     */
    public void putInto(String value, Map map) {
        map.put(this.name, value);
    }
}
