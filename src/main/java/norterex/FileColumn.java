/*
 * Shows the file name for chooser items and leaves the text of any other value to the base column.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The name column of a file chooser. */
final class FileColumn extends ColumnBase {
    FileColumn(@NotNull ChooserPanel chooser, @NotNull String name) {
        super(name);
    }

    @Override
    public String getText(Object value) {
        // Only the last name of the item's path is shown, without its directories.
        return value instanceof FileItem ? ((FileItem) value).getNode().getPath().getName() : super.getText(value);
    }
}
