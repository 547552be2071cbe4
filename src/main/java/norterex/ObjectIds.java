/*
 * Static helpers that shorten an identifier and compare two possibly null ObjectId2 values by
 * their string values.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ObjectIds {

    public static String abbreviate(@NotNull ObjectId2 id) {
        if (id == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        return abbreviate(id.getValue());
    }

    public static String abbreviate(@NotNull String id) {
        if (id == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        }
        // Keeps the first 8 characters; an id shorter than 8 throws
        // StringIndexOutOfBoundsException.
        return id.substring(0, 8);
    }

    public static boolean sameId(@Nullable ObjectId2 id1, @Nullable ObjectId2 id2) {
        // Two nulls match and one null does not; otherwise the values are compared with equals.
        return id1 == null ? id2 == null : id2 != null && id1.getValue().equals(id2.getValue());
    }
}
