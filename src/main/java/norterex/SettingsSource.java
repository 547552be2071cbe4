/*
 * Loads the application settings from one settings file, reading passwords from a "passwords" file
 * in the same folder and building the value registry from the macros and those passwords.
 */
package norterex;

import java.io.File;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

class SettingsSource {

  final File settingsFile;
  final MacroResolver macros;
  
  final NorteRexLauncher owner;

  SettingsSource(NorteRexLauncher owner, File settingsFile, MacroResolver macros) {
    this.owner = owner;
    this.settingsFile = settingsFile;
    this.macros = macros;
  }

  @NotNull
  public ApplicationSettings loadSettings() {
    Configuration passwords = Configuration.create(new File(settingsFile.getParentFile(), "passwords"));
    ApplicationSettings provider =
        ApplicationSettings.load(settingsFile, new HashSet<File>(), ApplicationSettings.createRegistry(macros, passwords),
            passwords);
    // A null result becomes an IllegalStateException, so callers never receive null.
    if (provider == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return provider;
  }
}
