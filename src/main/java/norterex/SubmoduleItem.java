package norterex;

import org.jetbrains.annotations.NotNull;

/** A submodule selected in a repository's files: its status there, its own repository and its place in the super repository. */
public final class SubmoduleItem {
  @NotNull
  private final RepositoryNode superRepository;
  @NotNull
  private final RepositoryNode repository;
  @NotNull
  private final FilePath path;
  @NotNull
  private final FileStatus fileStatus;
  private SubmoduleDetail detail;

  public SubmoduleItem(@NotNull RepositoryNode superRepository, @NotNull RepositoryNode repository, @NotNull FilePath path, @NotNull FileStatus fileStatus) {
    this.superRepository = superRepository;
    this.repository = repository;
    this.path = path;
    this.fileStatus = fileStatus;
  }

  @NotNull
  public FileStatus getFileStatus() {
    return fileStatus;
  }

  @NotNull
  public RepositoryNode getRepository() {
    return repository;
  }

  /** The submodule's entry in the super repository; {@code reload} reads its name from .gitmodules again. */
  @NotNull
  public synchronized SubmoduleDetail getDetail(boolean reload) {
    if (detail == null || reload) {
      detail = SubmoduleDetail.read(superRepository, path);
    }
    return detail;
  }

  /** The submodule as an entry for an operation: its path in the super repository, or else the root of its own repository. */
  @NotNull
  public RepositoryEntry2 build(boolean inSuperRepository) {
    return inSuperRepository ? RepositoryFile.of(superRepository.getDirectory(), path) : RepositoryFile.of(repository.getDirectory(), FilePath.ROOT);
  }
}
