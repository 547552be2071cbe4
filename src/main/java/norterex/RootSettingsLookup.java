/*
 * Looks up root settings by location and lists the names it knows.
 */
package norterex;

import java.util.Set;

public interface RootSettingsLookup {

   Set getRootSettingsNames();

   RootSettings getRootSettings(Location location);
}
