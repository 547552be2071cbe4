package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;

/** A stored object of a commit store (a commit or its content), named by its id. */
public interface DeltaData {
    @NotNull
    ObjectId getObjectId();

    @NotNull
    static DeltaData of(@NotNull ObjectId id) {
        return () -> id;
    }
}
