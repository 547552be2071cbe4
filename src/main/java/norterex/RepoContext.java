package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a {@link StatusScanner} needs of the repository it scans. */
public interface RepoContext {
  @NotNull
  Repository4 getRepository();

  @NotNull
  GitConfigAccess getConfigAccess();

  @NotNull
  ClientFactory getClientFactory();

  @NotNull
  Environment getEnvironment();

  boolean isAttributesSupported();

  @NotNull
  IndexedRepository getIndexedRepository();

  @Nullable
  IndexCache getIndexState();

  @NotNull
  ConfigReader getConfigReader();

  @NotNull
  RefreshOptions getScanOptions();

  interface Environment {
    @NotNull
    FS getFileSystem();

    @Nullable
    File getSessionSettings();
  }

  interface ConfigReader {
    /** The file a config entry names, relative paths resolved against {@code base}; null if unset. */
    @Nullable
    File getFile(@NotNull String section, @Nullable String subsection, @NotNull String name, @NotNull File base) throws IOException;
  }
}
