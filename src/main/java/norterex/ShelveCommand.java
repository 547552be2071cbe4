/*
 * Manages shelved changes kept as files in the shelved folder of the repository's Mercurial
 * directory. listShelves reads that folder, shelve consults it to choose between appending and
 * overwriting, unshelve applies a shelf's .patch file with hg import --no-commit, and deleteShelve
 * removes the shelf files.
 */
package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ShelveCommand extends HgOperation {
	public ShelveCommand(
		Location location, HgExecutable executable, File mirror)
	{
		super(location, executable, mirror);
	}

	public List listShelves() {
		List shelfPatches = new ArrayList();
		for (File shelvePatch : ContentComparator.listFiles(shelvesDir())) {
			// Only .patch files count as shelves; e.g. fix.patch yields the name fix.
			if (shelvePatch.getName().endsWith(".patch")) shelfPatches.add(
				new ShelfEntry(
					shelvePatch.getName().replace(".patch", ""), shelvePatch,
					shelvePatch.lastModified()));
		}
		return shelfPatches;
	}

	public void shelve(
		@NotNull String name, boolean keepChanges, boolean createAsNew,
		@NotNull OutputHandler outputHandler)
	{
		List arguments = new ArrayList<String>();
		boolean shelveExists = false;
		for (ShelfEntry entry : (List<ShelfEntry>) listShelves()) {
			// A shelf exists when some listed file equals the path name.patch would have in the
			// shelves folder.
			shelveExists |= (entry.getFile()).equals(new File(shelvesDir(), name + ".patch"));
		}

		if (shelveExists) {
			if (createAsNew) {
				arguments.add("--append");
			} else {
				arguments.add("--overwrite");
			}
		}

		if (keepChanges) {
			arguments.add("--addremove");
		}
		arguments.add("--config");
		arguments.add("extensions.shelve=");
		arguments.add("--name");
		arguments.add(name);

		runCommand("shelve", arguments, outputHandler, CancellationChecker.NONE);
	}

	public void unshelve(
		@NotNull String name, boolean deletePatch,
		@NotNull OutputHandler outputHandler)
		throws AppException
	{
		String patch = shelfPath(name);
		List arguments = new ArrayList<String>();
		arguments.add("--no-commit");
		arguments.add(patch);

		int retCode = runCommand(
			"import", arguments, outputHandler, CancellationChecker.NONE);

		// The patch is deleted only when the caller asked for it and import exited with code 0.
		if (deletePatch && retCode == 0) {
			deleteShelve(name);
		}
	}

	public void deleteShelve(@NotNull String name) throws AppException {
		String shelfPath = shelfPath(name);

		File shelfFile = new File(getDirectory(), shelfPath);
		boolean success = shelfFile.delete();
		// The .hg and .shelve companions are deleted without checking the result; only a failed
		// patch deletion raises AppException.
		new File(shelvesDir(), name + ".hg").delete();
		new File(shelvesDir(), name + ".shelve").delete();

		if (!success) {
			throw new AppException(
				"Could not drop shelve '" + name + "'");
		}
	}

	private String shelfPath(String name) {
		// The path is relative, so deleteShelve resolves it against the working copy directory.
		String patch = ".hg/shelved/" + name + ".patch";
		return patch;
	}

	private File shelvesDir() {
		return new File(AppConstants.getHgDir(getDirectory()), "shelved");
	}
}
