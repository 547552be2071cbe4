/*
 * Works out once, from the session's directory, which optional features the working copy offers,
 * and answers later capability queries from that result. of() only ever adds SHELVES. Capabilities
 * wraps the set without copying it, and no shown code changes the set after construction.
 */
package norterex;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// The capabilities of a Mercurial working copy; shelves are patches the program keeps below .hg, so they need a writable .hg.
final class RepositoryFeatures {

  @NotNull
  private final Capabilities capabilities;

  private RepositoryFeatures(@NotNull Set<Capability> capabilities) {
    this.capabilities = new Capabilities(capabilities);
  }

  @NotNull
  static RepositoryFeatures of(@NotNull AppConstants session) {
    // The set starts empty, so each capability is absent unless a check below adds it.
    final Set<Capability> capabilities = EnumSet.noneOf(Capability.class);
    final File hgDir = AppConstants.getHgDir(session.getDirectory());
    // If .hg is missing or not writable, supports(SHELVES) answers false.
    if (hgDir.isDirectory() && hgDir.canWrite()) {
      capabilities.add(Capability.SHELVES);
    }
    return new RepositoryFeatures(capabilities);
  }

  @NotNull
  Capabilities getCapabilities() {
    return capabilities;
  }

  static final class Capabilities {
    private final Set<Capability> supported;

    private Capabilities(@NotNull Set<Capability> supported) {
      this.supported = supported;
    }

    boolean supports(@NotNull Capability capability) {
      return supported.contains(capability);
    }
  }
}
