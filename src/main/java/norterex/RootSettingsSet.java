/*
 * Maps repository root directories to their RootSettings and persists the whole map as one unit.
 * getRootSettings creates and stores settings for an unknown root, while addRootSettings only
 * fills roots that have none. Writing saves the sorted roots as a file list, then each root's
 * settings under "root-" plus its path; reading walks that list back.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class RootSettingsSet implements Persistable {

   @NotNull
   public static SettingsRegistry createDescriptor() {
      final ConfigBuilder builder = new ConfigBuilder();

      builder.register("RootSettingsSet", RootSettingsSet.class, new RootSettingsSetFactory());
      builder.include(RootSettings.createDescriptor());

      return builder;
   }

   /**
    * Raw map from File to RootSettings; the casts below rely on those key and value types.
    */
   private final Map rootSettings = new HashMap();

   public Set getRoots() {
      // Read-only view over the live key set, so roots added later appear in it.
      return Collections.unmodifiableSet(rootSettings.keySet());
   }

   public RootSettings getRootSettings(@NotNull final File root) {
      RootSettings value = (RootSettings)rootSettings.get(root);
      if (value == null) {
         value = new RootSettings();
         rootSettings.put(root, value);
      }

      return value;
   }

   public void addRootSettings(final File root, final RootSettings settings) {
      // A root that already has settings keeps them, and a second add for it is ignored.
      if (rootSettings.get(root) != null) {
         return;
      }

      rootSettings.put(root, settings);
   }

   @Override
   public void writeSettings(@NotNull final SettingsWriter out) throws SettingsException {
      final List roots = new ArrayList(rootSettings.keySet());
      // Sorting makes the same map always write its roots in the same order.
      Collections.sort(roots);

      FileLists.writeFiles(out, "roots", roots);

      for (Object rootObject : roots) {
         final File root = (File)rootObject;
         final RootSettings value = (RootSettings) rootSettings.get(root);
         out.writePersistable("root-" + root.getPath(), value);
      }
   }

   @Override
   public void readSettings(@NotNull final SettingsReader in) throws SettingsException {
      final List roots = FileLists.readFiles(in, "roots");

      for (Object rootObject : roots) {
         final File root = (File)rootObject;
         // The root's current settings are the default, so a missing entry keeps them.
         final RootSettings value = (RootSettings)in.readPersistable("root-" + root.getPath(), (RootSettings)rootSettings.get(root));
         rootSettings.put(root, value);
      }
   }
}
