package norterex;

import org.jetbrains.annotations.Nullable;

/** What a log window shows: the log of a branch or of a file, with or without the working copy, and its selected revision. */
public interface LogOrBranchInfos {
  boolean isBranchView();

  boolean isFileView();

  boolean hasWorkingCopy();

  @Nullable
  RevisionItem findSelectedRevision();

  @Nullable
  RevisionItem getSelectedRevision();
}
