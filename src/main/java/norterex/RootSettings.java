/*
 * Per-repository-root settings that group database cleanup, log, merge, pull, push and reset
 * options. createDescriptor registers this type with its factory, includes the descriptor of each
 * group, maps the ProjectRootBasedSettings alias to this type and lists several element names to
 * ignore. Each getter creates its group on first use, so callers never get null. writeSettings
 * passes the fields as they are, including groups that were never touched. readSettings uses the
 * current fields as defaults and reads a fetch entry when there is no pull entry.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class RootSettings implements Persistable {

   @NotNull
   public static SettingsRegistry createDescriptor() {
      final ConfigBuilder builder = new ConfigBuilder();

      builder.register("RootSettings", RootSettings.class, new RootSettingsFactory());
      builder.include(DatabaseCleanupSettings.descriptor());
      builder.include(LogSettings.descriptor());
      builder.include(MergeSettings.descriptor());
      builder.include(FetchSettings.descriptor());
      builder.include(PushSettings.descriptor());
      builder.include(ResetSettings.descriptor());

      builder.ignore("CommitSettings");
      builder.ignore("RebaseConfigurations");
      builder.ignore("RebaseConfiguration");

      // Data saved under the ProjectRootBasedSettings name is read into a RootSettings through its
      // own factory.
      builder.registerAlias("ProjectRootBasedSettings", new ProjectRootBasedSettingsFactory());
      builder.ignore("TextFileSettings");
      builder.ignore("ReverseMergeSettings");

      builder.ignore("CherryPickSettings");

      builder.ignore("PendingCommitMessage");

      return builder;
   }

   private DatabaseCleanupSettings databaseCleanupSettings;
   private LogSettings logSettings;
   private MergeSettings mergeSettings;
   /**
    * Holds a FetchSettings object but is written and read under the key "pull".
    */
   private FetchSettings pullSettings;
   private PushSettings pushSettings;
   private ResetSettings resetSettings;

   @NotNull
   public FetchSettings getPullSettings() {
      if (pullSettings == null) {
         pullSettings = new FetchSettings();
      }
      return pullSettings;
   }

   @NotNull
   public MergeOptions getMergeSettings() {
      if (mergeSettings == null) {
         mergeSettings = new MergeSettings();
      }
      return mergeSettings;
   }

   @NotNull
   public PushOptions getPushSettings() {
      if (pushSettings == null) {
         pushSettings = new PushSettings();
      }
      return pushSettings;
   }

   @NotNull
   public ListenerHub getRemoteSettings() {
      // Makes sure pushSettings exists; the remote-settings view is the same PushSettings object.
      getPushSettings();
      return pushSettings;
   }

   @NotNull
   public DatabaseCleanupSettings getDatabaseCleanupSettings() {
      if (databaseCleanupSettings == null) {
         databaseCleanupSettings = new DatabaseCleanupSettings();
      }
      return databaseCleanupSettings;
   }

   @NotNull
   public ResetOptions getResetSettings() {
      if (resetSettings == null) {
         resetSettings = new ResetSettings();
      }
      return resetSettings;
   }

   @NotNull
   public ResetModel getResetModel() {
      // Returns the same ResetSettings object as getResetSettings, created on first use.
      return getResetSettings();
   }

   @NotNull
   public LogOptions getLogSettings() {
      if (logSettings == null) {
         logSettings = new LogSettings();
      }
      return logSettings;
   }

   @NotNull
   public LogRootSettings getLogView() {
      // Creates the log group the same way getLogSettings does, then returns only its root-level
      // part.
      if (logSettings == null) {
         logSettings = new LogSettings();
      }
      return logSettings.getRootSettings();
   }

   @Override
   public void writeSettings(@NotNull final SettingsWriter out) throws SettingsException {
      // A field that no getter has touched is still null here and goes to writePersistable
      // unchanged.
      out.writePersistable("databaseCleanup", databaseCleanupSettings);
      out.writePersistable("log", logSettings);
      out.writePersistable("merge", mergeSettings);
      out.writePersistable("pull", pullSettings);
      out.writePersistable("push", pushSettings);
      out.writePersistable("reset", resetSettings);
   }

   @Override
   public void readSettings(@NotNull final SettingsReader in) throws SettingsException {
      // Each current field is passed as the default, so a missing key keeps the value in memory,
      // which is null if it was never created.
      databaseCleanupSettings = (DatabaseCleanupSettings)in.readPersistable("databaseCleanup", databaseCleanupSettings);
      logSettings = (LogSettings)in.readPersistable("log", logSettings);
      mergeSettings = (MergeSettings)in.readPersistable("merge", mergeSettings);
      // falls back to the "fetch" entry when there is no "pull" entry
      pullSettings = (FetchSettings)in.readPersistable("pull", in.readPersistable("fetch", pullSettings));
      pushSettings = (PushSettings)in.readPersistable("push", pushSettings);
      resetSettings = (ResetSettings)in.readPersistable("reset", resetSettings);
   }
}
