/*
 * Drives git submodule commands for one repository, passing paths relative to the working tree
 * with forward slashes, while setUrl edits the repository config directly through JGit. update
 * first requires the path to be listed in the submodule config and passes that submodule's name
 * with the command; add passes the URL text in the same place. remove unstages the submodule,
 * drops its config entry and then stages the changed config file.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.SneakyThrows;
import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.StoredConfig;
import org.jetbrains.annotations.NotNull;

public class SubmoduleCommand
  extends RepositoryOperation2 {
  private final Repository4 repository;

  public SubmoduleCommand(@NotNull Location location0, @NotNull GitRunner runner0, Repository4 repository0) {
    super(location0, runner0);
    this.repository = repository0;
  }

  public void init(@NotNull OutputHandler handler) {
    List arguments = new ArrayList();

    arguments.add("init");

    runCommand("submodule", arguments, handler);
  }

  /**
   * Limits init to a single submodule by appending its relative path.
   */
  public void init(FilePath path, OutputHandler handler) {
    List arguments = new ArrayList();

    arguments.add("init");

    arguments.addAll(toRelativePaths(Collections.singletonList(resolveFile(path))));
    runCommand("submodule", arguments, handler);
  }

  @SneakyThrows
  public void setUrl(FilePath path, Url url, OutputHandler handler)
  {
    StoredConfig config = this.repository.getRepository().getConfig();
    try
    {
      config.load();

      config.setString("submodule", path.getPath(), "url", url.toUriString(true));
      config.save();
    } catch (IOException e) {
      throw new AppException(e);
    } catch (ConfigInvalidException e) {
      throw new AppException(e);
    }
  }

  public void update(@NotNull FilePath path, boolean initialize, boolean pull, @NotNull OutputHandler handler, FailureHandler failureHandler)
    throws AppException
  {
    List arguments = new ArrayList();
    arguments.add("update");
    if (!(pull))
      arguments.add("--no-fetch");
    if (initialize)
      arguments.add("--init");
    arguments.addAll(toRelativePaths(Collections.singletonList(resolveFile(path))));

    // An empty parser array is passed, so no progress parsers are registered.
    ProgressOutput runOptions = new ProgressOutput(handler, new ProgressParser[0]);

    SubmoduleConfig submoduleConfig = SubmoduleConfig.load(IndexedRepository.open(this.repository), null);
    String name = null;
    // The loop does not stop at the first hit, so if two entries share the path the last one's
    // name is used.
    for (SubmoduleEntry submodule : (List<SubmoduleEntry>) submoduleConfig.getSubmodules()) {
      if (submodule.getPath().equals(path)) {
        name = submodule.getName();
      }
    }
    // A path absent from the submodule config aborts before git is run.
    if (name == null) {
      throw new AppException("Could not determine URL for submodule " + path + ". Is is correctly initialized?");
    }

    runCommandWithOptions("submodule", arguments, runOptions, name, null);
  }

  public void add(FilePath path, Url url, @NotNull OutputHandler handler) {
    List arguments = new ArrayList();
    arguments.add("add");
    arguments.add("--");
    arguments.add(url.toUriString(true));
    arguments.add(relativePath(path));

    ProgressOutput runOptions = new ProgressOutput(handler, new ProgressParser[0]);

    runCommandWithOptions("submodule", arguments, runOptions, url.toString(), null);
  }

  public void remove(FilePath path, @NotNull OutputHandler handler) {
    List arguments = new ArrayList();
    arguments.add("--force");
    arguments.add("--cached");
    arguments.add(relativePath(path));
    runCommand("rm", arguments, handler);

    // Order matters: the index entry goes first, then the config entry, and the config file is
    // re-staged so the removal is part of the next commit.
    SubmoduleConfig.remove(this.repository, path);

    List arguments2 = new ArrayList();
    arguments2.add(relativePath(SubmoduleConfig.FILE_NAME));
    runCommand("add", arguments2, handler);
  }

  public void sync(FilePath path, @NotNull OutputHandler handler, FailureHandler failureHandler) {
    List arguments = new ArrayList();
    arguments.add("sync");
    arguments.add(relativePath(path));
    runCommand("submodule", arguments, handler);
  }

  public void sync(@NotNull OutputHandler handler) {
    List arguments = new ArrayList();
    arguments.add("sync");
    runCommand("submodule", arguments, handler);
  }

  /**
   * Converts a path to working-tree relative form with '/' separators, e.g. sub\lib on Windows
   * becomes sub/lib.
   */
  private String relativePath(FilePath path) {
    return toRelativePath(resolveFile(path)).replace(File.separatorChar, '/');
  }
}
