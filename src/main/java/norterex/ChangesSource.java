package norterex;

import java.io.IOException;

import org.tmatesoft.hg.util.CancelledException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Loads the changes of one file for a changes view. */
public interface ChangesSource {
    @NotNull
    FilePath getChanges();

    /**
     * May return null; callers must handle that.
     */
    @Nullable
    ChangesContent load(@NotNull CancellationChecker checker) throws IOException, CancelledException;
}
