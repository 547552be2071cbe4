/*
 * Privileged action that returns the java.library.path setting read through Settings.
 */
package norterex;

import java.security.PrivilegedAction;

final class LibraryPathAction implements PrivilegedAction {

  public String getLibraryPath() {
    return Settings.getString("java.library.path");
  }

  public Object run() {
    return getLibraryPath();
  }
}
