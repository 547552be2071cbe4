package norterex;

import java.io.File;

import lombok.SneakyThrows;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

/** A submodule as the super repository knows it: the repository that holds it, its name in .gitmodules and its location. */
public final class SubmoduleDetail {
  @NotNull
  private final RepositoryNode owner;
  @NotNull
  private final String name;
  @NotNull
  private final ModuleLocation location;

  public SubmoduleDetail(@NotNull RepositoryNode owner, @NotNull String name, @NotNull ModuleLocation location) {
    this.owner = owner;
    this.name = name;
    this.location = location;
  }

  /** The submodule at {@code path} of {@code owner}, named as in its .gitmodules, else by its path. */
  @NotNull
  @SneakyThrows
  public static SubmoduleDetail read(@NotNull RepositoryNode owner, @NotNull FilePath path) {
    String name = path.getDisplayPath();
    final File file = new File(owner.getDirectory(), ".gitmodules");
    if (file.isFile()) {
      final FileBasedConfig config = new FileBasedConfig(file, FS.DETECTED);
      config.load();
      for (String section : config.getSubsections("submodule")) {
        final String modulePath = config.getString("submodule", section, "path");
        if (modulePath != null && FilePath.parse(modulePath).equals(path)) {
          name = section;
        }
      }
    }
    return new SubmoduleDetail(owner, name, new ModuleLocation(owner.getDirectory(), path));
  }

  @NotNull
  public RepositoryNode getOwner() {
    return owner;
  }

  @NotNull
  public String getName() {
    return name;
  }

  @NotNull
  public ModuleLocation getLocation() {
    return location;
  }
}
