/*
 * Receives the outcome of a command for one repository entry.
 */
package norterex;

public interface CommandCallback {
  void onResult(RepositoryEntry2 file, RefreshMode result, boolean success);
}
