package norterex;

import org.jetbrains.annotations.NotNull;

/** An open repository from which a log is loaded; close it when done. */
public interface LogRequest extends AutoCloseable {
    /** The refs of the repository, to look up paths in their commits. */
    interface Refs {
        /** The path of the repository that matches path (e.g. in another letter case) in the commit of ref. */
        @NotNull
        FilePath resolve(@NotNull FilePath path, @NotNull RefName2 ref) throws AppException;
    }

    @NotNull
    Refs getRefs();

    @NotNull
    Repository4 getRepoHandle();

    @NotNull
    GitConfigAccess getConfig();

    @NotNull
    DeltaFactory getDeltaFactory();

    @NotNull
    LogRunner getLogRunner();

    @NotNull
    RefCache getRefCache();

    @Override
    void close();
}
