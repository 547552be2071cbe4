/*
 * Immutable record of one path's status from a scan, holding the repository-relative work path,
 * the display path, the FileStatus and the stage information. getRepositoryPath and getState
 * return the same values as getWorkPath and getStatus.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class StatusEntry
{
    public StatusEntry( @NotNull FilePath workPath, @NotNull FilePath path, @NotNull FileStatus status, @NotNull GitPath stageInfo )
    {
        this.workPath = workPath;
        this.path = path;
        this.status = status;
        this.stageInfo = stageInfo;
    }

    @Override
    public String toString()
    {
        // The work path is shown in parentheses only when it differs from path, as in
        // "a.txt(sub/a.txt) type = untracked".
        return path + (Objects.equals(workPath, path) ? "" : "(" + workPath + ")") + " type = " + status;
    }

    @NotNull
    public FilePath getWorkPath()
    {
        return workPath;
    }

    @NotNull
    public FilePath getPath()
    {
        return path;
    }

    @NotNull
    public FileStatus getStatus()
    {
        return status;
    }

    @NotNull
    public FilePath getRepositoryPath()
    {
        return workPath;
    }

    @NotNull
    public FileStatus getState()
    {
        return status;
    }

    @NotNull
    public FileStatus3 getDirectoryStatus()
    {
        // The untracked, missing and ignored states map to the FileStatus3 values with the same
        // names.
        if ( status == FileStatus.UNTRACKED || status == FileStatus.MISSING || status == FileStatus.IGNORED )
            return status == FileStatus.UNTRACKED ? FileStatus3.UNTRACKED : status == FileStatus.MISSING ? FileStatus3.MISSING : FileStatus3.IGNORED;
        // TRACKED maps to TRACKED. Every other status, including each submodule state, maps to
        // NESTED_ROOT.
        return status == FileStatus.TRACKED ? FileStatus3.TRACKED : FileStatus3.NESTED_ROOT;
    }

    @NotNull
    public GitPath getStageInfo()
    {
        return stageInfo;
    }

    private final FilePath workPath;
    private final FilePath path;
    private final FileStatus status;
    private final GitPath stageInfo;
}
