/*
 * Declares one export step that writes blame output for a path, repository window, file, project
 * and owner window.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

public abstract interface BlameExporter {
	public abstract void export(String paramString, @NotNull RepositoryWindow paramRepositoryWindow, File paramFile, HgProject paramHgProject, @NotNull OwnerWindow paramOwnerWindow);
}
