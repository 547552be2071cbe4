/*
 * Anything that can hand out its RootSettingsSet, the map from roots to settings.
 */
package norterex;

public interface RootSettingsSetHolder {

   RootSettingsSet getRootSettingsSet();
}
