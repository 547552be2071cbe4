/*
 * Hook called with a submodule's info, a repository handle and a remote location; DEFAULT does
 * nothing.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface SubmoduleProcessor {
  static final SubmoduleProcessor DEFAULT = new DefaultSubmoduleProcessor();

  void process(@NotNull SubmoduleInfo info, @NotNull RepositoryHandle handle, RemoteLocation location);
}
