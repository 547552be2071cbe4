/*
 * run finds the repository that contains the file's parent directory and resolves the file's path
 * in the revision given by ref to a blob. It copies that blob's bytes into a file of the same name
 * in a new temporary directory. It then hands the copy to the platform launcher on the GUI thread.
 * Failing to find the repository, the path or the bytes throws UnexpectedIoException; a missing
 * program is only logged.
 */
package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

import com.miratra.richtext.gui.GuiTheme;

/** Writes a file as it is in a commit to a temporary file and opens that with the program registered for it. */
final class FileOpenTask implements Task {
	private static final Logger2 log = LoggerFactory.getLogger("norterex.open");

	private final FileLocation path;
	private final FilterContext options;
	private final BranchDelegate treeModel;
	private final IdProvider ref;

	FileOpenTask(@NotNull FileLocation path, @NotNull FilterContext options, @NotNull BranchDelegate treeModel, @NotNull IdProvider ref) {
		this.path = path;
		this.options = options;
		this.treeModel = treeModel;
		this.ref = ref;
	}

	@Override
	public void run() {
		final File file = path.getFile();
		final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(file.getParentFile());
		if (builder.getGitDir() == null) {
			throw new UnexpectedIoException("No repository found for " + file);
		}
		final File copy;
		try (Repository repository = builder.build()) {
			// Git tree paths use forward slashes, so native separators are replaced. For example,
			// C:\repo\src\A.java with work tree C:\repo gives src/A.java.
			final String relativePath = repository.getWorkTree().toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
			// The "revision:path" form makes resolve return the object stored at that path in that
			// revision, or null when the path is absent there.
			final ObjectId blob = repository.resolve(ref.getId() + ":" + relativePath);
			if (blob == null) {
				throw new UnexpectedIoException("'" + relativePath + "' does not exist in " + ref.getId());
			}
			// A fresh directory lets the copy keep the original file name without clashing with
			// other copies.
			final File directory = Files.createTempDirectory("open-").toFile();
			// deleteOnExit deletes in reverse order of registration, so the file is removed before
			// its directory.
			directory.deleteOnExit();
			copy = new File(directory, file.getName());
			copy.deleteOnExit();
			Files.write(copy.toPath(), repository.open(blob).getBytes());
		}
		catch (IOException e) {
			throw new UnexpectedIoException("Could not read " + file + " of " + ref.getId(), e);
		}
		// Program.launch is an SWT call, so it is deferred to the GUI thread, while the reading
		// above runs on the task's thread.
		GuiTheme.invokeLater(() -> {
			if (!Program.launch(copy.getAbsolutePath())) {
				log.info("No program is registered for " + copy);
			}
		});
	}
}
