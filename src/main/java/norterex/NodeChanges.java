package norterex;

import org.jetbrains.annotations.Nullable;

/** A file node of a commit or the working tree with how it changed. */
public interface NodeChanges extends FileNode {

	@Nullable
	StatusKind getKind();

	boolean isContentChanged();

	boolean isFileModeChanged();

	boolean isEolChanged();

	@Nullable
	FilePath getCopiedFrom();
}
