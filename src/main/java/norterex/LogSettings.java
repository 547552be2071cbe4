/*
 * Holds the log window's options (following renames, following insignificant merges, including the
 * reflog, grouping by branch) plus a nested root settings object, and saves and restores them
 * through a settings writer and reader. Every accessor, the setter and the write/read pair
 * synchronize on the instance, so a read of any option cannot interleave with a load or save in
 * progress. descriptor registers the class and the root settings' registry so a reader can rebuild
 * both by name.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class LogSettings implements Persistable, LogOptions {

    /**
     * followRenames and groupByBranch start true and the other two start false; readSettings
     * passes each current value as the fallback, so a key missing from the stored settings keeps
     * these defaults.
     */
    private boolean followRenames = true;
    private boolean followInsignificantMerges;
    private boolean includeReflog;
    private boolean groupByBranch = true;
    /**
     * Stays null until getRootSettings creates it or readSettings assigns it, so writeSettings can
     * pass null for "roots".
     */
    private LogRootSettings rootSettings;

    @NotNull
    public static ConfigMapping descriptor() {
        final ConfigBuilder builder = new ConfigBuilder();
        // The registered name and no-argument constructor let a reader recreate a LogSettings; the
        // included registry does the same for the root settings read under "roots".
        builder.register("LogSettings", LogSettings.class, LogSettings::new);
        builder.include(LogRootSettings.createRegistry());
        return builder;
    }

    @NotNull
    public synchronized LogRootSettings getRootSettings() {
        // Created lazily under the lock, so concurrent callers all get the same instance.
        if (rootSettings == null) {
            rootSettings = new LogRootSettings();
        }
        return rootSettings;
    }

    @Override
    public synchronized boolean isFollowRenames() {
        return followRenames;
    }

    @Override
    public synchronized boolean isFollowInsignificantMerges() {
        return followInsignificantMerges;
    }

    @Override
    public synchronized boolean isIncludeReflog() {
        return includeReflog;
    }

    @Override
    public synchronized boolean isGroupByBranch() {
        return groupByBranch;
    }

    public synchronized void setGroupByBranch(boolean groupByBranch) {
        this.groupByBranch = groupByBranch;
    }

    @Override
    public synchronized void writeSettings(@NotNull SettingsWriter writer) throws SettingsException {
        writer.writeBoolean("followRenames", followRenames);
        writer.writeBoolean("followInsignificantMerges", followInsignificantMerges);
        writer.writeBoolean("includeReflog", includeReflog);
        writer.writeBoolean("groupByBranch", groupByBranch);
        writer.writeObject("roots", rootSettings);
    }

    @Override
    public synchronized void readSettings(@NotNull SettingsReader reader) throws SettingsException {
        followRenames = reader.readBoolean("followRenames", followRenames);
        followInsignificantMerges = reader.readBoolean("followInsignificantMerges", followInsignificantMerges);
        includeReflog = reader.readBoolean("includeReflog", includeReflog);
        groupByBranch = reader.readBoolean("groupByBranch", groupByBranch);
        // The cast relies on the reader returning the type registered in descriptor; a missing key
        // keeps the current value, which may be null.
        rootSettings = (LogRootSettings) reader.readObject("roots", rootSettings);
    }
}
