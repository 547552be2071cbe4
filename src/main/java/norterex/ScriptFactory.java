/*
 * Creates a ScriptRunner from a directory, a cached file value and a method name.
 */
package norterex;

import java.io.File;

public interface ScriptFactory {
  ScriptRunner create(File dir, CachedFileValue cachedValue, String method);
}
