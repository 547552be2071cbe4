/*
 * File event listener whose eight callbacks all do nothing, so FileEventListener.NONE can be
 * passed wherever events should simply be dropped.
 */
package norterex;

final class NullFileEventListener implements FileEventListener {
  public void onAdd(DeltaEditor visitor, String path) {
  }

  public void onRemove(DeltaEditor visitor, String path) {
  }

  public void onRename(DeltaEditor visitor, String path) {
  }

  public void onCopy(DeltaEditor visitor, String path) {
  }

  public void onUpdate(DeltaEditor visitor, String path) {
  }

  public void onConflict(DeltaEditor visitor, String path) {
  }

  public void onUnlock(DeltaEditor visitor, String path) {
  }

  public void onLock(DeltaEditor visitor, String path) {
  }
}
