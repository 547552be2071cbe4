package norterex;

/** Compares the files of a compare window again. */
final class RefreshDiffTask implements Runnable {
  private final FileCompareBase owner;

  RefreshDiffTask(FileCompareBase owner) {
    this.owner = owner;
  }

  public void run() {
    owner.onFilesChanged(owner.leftFile, owner.rightFile);
  }
}
