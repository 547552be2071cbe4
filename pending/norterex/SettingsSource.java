package norterex;

import java.io.File;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

class SettingsSource implements FileProvider {

  final File settingsFile;
  final MacroResolver macros;
  
  final NorteRexLauncher owner;

  SettingsSource(NorteRexLauncher owner, File settingsFile, MacroResolver macros) {
    this.owner = owner;
    this.settingsFile = settingsFile;
    this.macros = macros;
  }

  @NotNull
  @Override
  public SettingsRoot loadSettings() {
    SettingsRoot provider =
        ApplicationSettings.load(settingsFile, new HashSet<String>(), ApplicationSettings.createResolver(macros, SettingsScope.GLOBAL),
            SettingsScope.GLOBAL);
    if (provider == null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return provider;
  }
}
