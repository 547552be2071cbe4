/*
 * Merges, through hg4j's ConfigFile, the user's .hgrc and mercurial.ini with the repository's
 * .hg/hgrc, and answers whether an extension is enabled in them.
 */
package norterex;

import java.io.File;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.HgIOException;
import org.tmatesoft.hg.internal.ConfigFile;

/** The Mercurial configuration in force for a repository: the user's settings and the repository's own .hg/hgrc. */
public final class HgRepositoryConfig {
  @NotNull
  private final ConfigFile config = new ConfigFile(null);

  public HgRepositoryConfig(@NotNull File repositoryDirectory) {
    try {
      config.addLocation(new File(System.getProperty("user.home"), ".hgrc"));
      config.addLocation(new File(System.getProperty("user.home"), "mercurial.ini"));
      config.addLocation(new File(repositoryDirectory, ".hg/hgrc"));
    }
    catch (HgIOException e) {
      // A failure to read a config file is rethrown unchecked, so the constructor fails instead of
      // returning a partial config.
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  public boolean isExtensionEnabled(@NotNull HgExtension extension) {
    // Bundled extensions count as enabled without the config being consulted.
    if (extension.isBundled()) {
      return true;
    }
    final Map<String, String> extensions = config.getSection("extensions");
    String value = extensions.get(extension.getName());
    if (value == null) {
      // Mercurial accepts an extension under its plain name or as hgext.name, so an entry like
      // hgext.rebase also enables rebase.
      value = extensions.get("hgext." + extension.getName());
    }
    // A value starting with "!" disables the extension, so rebase = !/path gives false, while any
    // other present value enables it.
    return value != null && !value.startsWith("!");
  }
}
