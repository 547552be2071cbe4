package norterex;

/** The selection in the project view: a tracked repository and files of it. */
public interface LogEntrySelection {
  FileSelection getFilesSelection();

  TrackedFile getTrackedFile();
}
