/*
 * Declares configuration access keyed by section, subsection and name: reading, listing keys,
 * storing, removing and setting entries.
 */
package norterex;

import java.util.Set;

public interface ConfigStore {
	String getValue(String section, String subsection, String name);
	Set listKeys(String subsection);
	void storeEntry(String section, String subsection, String name, String value);
	void removeEntry(String section, String subsection, String name);
	void setValue(String subsection, String name);
}
