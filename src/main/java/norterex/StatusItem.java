package norterex;

import org.jetbrains.annotations.NotNull;

/** A file of a refreshed working tree, as the refresh model keeps it. */
public interface StatusItem {
  @NotNull
  FilePath getIdentity();

  @NotNull
  String getPath();

  @NotNull
  FilePath getAlternateRef();

  @NotNull
  String getIdentityPath();

  @NotNull
  FilePath getDisplayPath(boolean original);

  @NotNull
  RevisionRef getRevision(boolean index);

  @NotNull
  RepositoryHandle getContext();

  LocalRepository getRepository();
}
