/*
 * Appends an [extensions] section to the repository's .hg/hgrc that points the shelve extension at
 * a chosen script file, then returns a listener that runs the statusChanger callback. runCommand
 * writes the file first and builds the listener only after the write succeeded, so the callback
 * never runs after a failed write; a failure raises AppException instead.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.jetbrains.annotations.NotNull;

/** Enables the shelve extension in a repository's .hg/hgrc with the given 'hgshelve.py', then goes on with the shelving. */
final class ShelveExtensionConfigurer implements CommandFactory<CommandFactoryProvider> {
  @NotNull
  private final ShelveAction action;
  @NotNull
  private final Location repository;
  @NotNull
  private final File extensionPath;
  @NotNull
  private final Runnable statusChanger;

  ShelveExtensionConfigurer(@NotNull ShelveAction action, @NotNull Location repository, @NotNull File extensionPath,
                            @NotNull Runnable statusChanger) {
    this.action = action;
    this.repository = repository;
    this.extensionPath = extensionPath;
    this.statusChanger = statusChanger;
  }

  @Override
  public ActionListener runCommand(CommandFactoryProvider provider, FailureHandler failureHandler, CancellationChecker checker,
                                   OwnerWindow owner) throws AppException {
    // The hgrc path is resolved under the repository root. CREATE with APPEND creates a missing
    // file and keeps the content of an existing one, so a second call adds a second section.
    final File hgrc = new File(repository.getFile(), ".hg/hgrc");
    // The leading line separator keeps the section off the last line of a file that lacks a
    // trailing newline. For example, with /opt/hgshelve.py this writes an empty line, then
    // [extensions], then the extension name, " = " and /opt/hgshelve.py.
    final String section = System.lineSeparator() + "[extensions]" + System.lineSeparator()
                           + HgExtension.SHELVE.getName() + " = " + extensionPath.getAbsolutePath() + System.lineSeparator();
    try {
      Files.write(hgrc.toPath(), section.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
    catch (IOException e) {
      throw new AppException("Can't enable the " + HgExtension.SHELVE.getName() + "-extension in " + hgrc, e);
    }
    // The listener ignores its window argument and only runs statusChanger.
    return window -> statusChanger.run();
  }
}
