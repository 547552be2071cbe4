package norterex;

import org.jetbrains.annotations.NotNull;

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
        return id.substring(0, 8);
    }
}
