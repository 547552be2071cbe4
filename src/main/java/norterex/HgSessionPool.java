package norterex;

import java.io.File;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;

// the open Mercurial repositories, one session per working directory at a time
public final class HgSessionPool extends RepositoryPool implements SessionPool {
    @SneakyThrows
    @Override
    protected Repository3 createRepository(@NotNull File workingDir) {
        return new AppConstants(workingDir, this);
    }

    @Override
    protected void closeRepository(@NotNull Repository3 repository) {
        // a Mercurial session holds no open files: hg runs per command
    }

    @NotNull
    @Override
    public AppConstants getSession(@NotNull File directory) {
        return (AppConstants) open(directory);
    }
}
