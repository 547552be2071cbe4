package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public final class StatusEntry
{
    public StatusEntry( @NotNull FilePath workPath, @NotNull FilePath path, @NotNull FileStatus status, @NotNull StageInfo stageInfo )
    {
        this.workPath = workPath;
        this.path = path;
        this.status = status;
        this.stageInfo = stageInfo;
    }

    @Override
    public String toString()
    {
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
    public StageInfo getStageInfo()
    {
        return stageInfo;
    }

    private final FilePath workPath;
    private final FilePath path;
    private final FileStatus status;
    private final StageInfo stageInfo;
}
