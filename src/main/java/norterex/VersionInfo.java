/*
 * Read-only facts about a build: shown version, build id and release date.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public interface VersionInfo {

    @NotNull
    String getDisplayedVersion();

    @NotNull
    String getBuildId();

    @NotNull
    Date getReleaseDate();
}
