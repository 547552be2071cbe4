/*
 * Holds the application's top-level preferences: six nested settings groups, each created on first
 * use by its getter, plus three boolean flags. writeSettings hands the groups and two of the flags
 * to a key-value writer. readSettings gives the reader each field's current value under a key and
 * stores whatever comes back, so a group read from the store replaces any instance a getter built
 * earlier. Callers that keep a group reference across readSettings may therefore hold an object
 * the settings no longer point to. getCommitConfiguration exposes the commit group for the
 * CommitPreferencesProvider side.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class AppSettings implements GeneralPreferences, Persistable, CommitPreferencesProvider {
  /**
   * Each settings group below starts null and is filled either by its getter on first call or by
   * readSettings.
   */
  @NotNull
  private CommitSettings commitSettings;
  @NotNull
  private StashSettings stashSettings;
  @NotNull
  private ConflictSolverSettings conflictSettings;
  @NotNull
  private CleanupSettings cleanupSettings;
  @NotNull
  private CompareSettings compareSettings;
  @NotNull
  private OpenSettings openSettings;
  /**
   * Has no setter; only the constructor and readSettings assign it.
   */
  private boolean showGravatars;
  private boolean showExecutedCommands;
  private boolean allowPushedHistoryModification;


  /**
   * Both display flags start true, while allowPushedHistoryModification keeps the Java default
   * false until it is set or read.
   */
  public AppSettings() {
    showGravatars = true;
    showExecutedCommands = true;
  }

  @NotNull
  public CleanupSettings getCleanupSettings() {
    if (cleanupSettings == null) {
      cleanupSettings = new CleanupSettings();
    }
    if (cleanupSettings==null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return cleanupSettings;
  }


  @NotNull
  public CommitSettings getCommitSettings() {
    if (commitSettings == null) {
      commitSettings = new CommitSettings();
    }
    if (commitSettings==null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return commitSettings;
  }


  @NotNull
  public StashSettings getStashSettings() {
    if (stashSettings == null) {
      stashSettings = new StashSettings();
    }
    if (stashSettings==null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return stashSettings;
  }


  @NotNull
  public CompareSettings getCompareSettings() {
    if (compareSettings == null) {
      compareSettings = new CompareSettings();
    }
    if (compareSettings==null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return compareSettings;
  }


  @NotNull
  public ConflictSolverSettings getConflictSettings() {
    if (conflictSettings == null) {
      conflictSettings = new ConflictSolverSettings();
    }
    if (conflictSettings==null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return conflictSettings;
  }


  @NotNull
  public OpenSettings getOpenSettings() {
    if (openSettings == null) {
      openSettings = OpenSettings.createDefault();
    }
    if (openSettings==null) {
      throw new IllegalStateException("@NotNull method must not return null");
    }
    return openSettings;
  }


  public boolean isShowExecutedCommands() {
    return showExecutedCommands;
  }


  public boolean isAllowPushedHistoryModification() {
    return allowPushedHistoryModification;
  }


  public boolean isShowGravatars() {
    return showGravatars;
  }

  public void setShowExecutedCommands(boolean _showExecutedCommands) {
    showExecutedCommands = _showExecutedCommands;
  }

  public void setAllowPushedHistoryModification(boolean _allowPushedHistoryModification) {
    allowPushedHistoryModification = _allowPushedHistoryModification;
  }

  /**
   * Passes the fields directly, not through the getters, so writing never creates a group.
   */
  public void writeSettings(@NotNull SettingsWriter writer) throws SettingsException {
    writer.writeObject("cleanup", cleanupSettings);
    writer.writeObject("commit", commitSettings);
    writer.writeObject("compare", compareSettings);
    writer.writeObject("conflictSolver", conflictSettings);
    writer.writeObject("open", openSettings);
    writer.writeObject("stash", stashSettings);
    writer.writeBoolean("showExecutedCommands", showExecutedCommands);
    writer.writeBoolean("allowModificationOfPushedHistory", allowPushedHistoryModification);
  }

  /**
   * The casts throw ClassCastException if the reader returns an object of another type under a
   * key.
   */
  public void readSettings(@NotNull SettingsReader reader) throws SettingsException {
    cleanupSettings = (CleanupSettings) reader.readObject("cleanup", cleanupSettings);
    commitSettings = (CommitSettings) reader.readObject("commit", commitSettings);
    compareSettings = (CompareSettings) reader.readObject("compare", compareSettings);
    conflictSettings = (ConflictSolverSettings) reader.readObject("conflictSolver", conflictSettings);
    openSettings = (OpenSettings) reader.readObject("open", openSettings);
    stashSettings = (StashSettings) reader.readObject("stash", stashSettings);
    showGravatars = reader.readBoolean("showGravatars", showGravatars);
    showExecutedCommands = reader.readBoolean("showExecutedCommands", showExecutedCommands);
    allowPushedHistoryModification = reader.readBoolean("allowModificationOfPushedHistory", allowPushedHistoryModification);
  }


  /**
   * Goes through the lazy getter, so this never yields null.
   */
  public CommitConfiguration getCommitConfiguration() {
    return getCommitSettings();
  }

}
