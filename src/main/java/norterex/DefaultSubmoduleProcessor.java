/*
 * Submodule processor whose process method does nothing; it backs SubmoduleProcessor.DEFAULT.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class DefaultSubmoduleProcessor implements SubmoduleProcessor {

  /**
   * Nothing to do.
   */
  public void process(@NotNull SubmoduleInfo info, @NotNull RepositoryHandle handle, RemoteLocation location) {
  }

}
