/*
 * An immutable pair of a column name and a sort direction, where true means descending order.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class ColumnSort {
    private final String column;
    private final boolean descending;

    public ColumnSort(@NotNull String column, boolean descending) {
        this.column = column;
        this.descending = descending;
    }

    @NotNull
    public String getColumn() {
        return column;
    }

    public boolean isDescending() {
        return descending;
    }
}
