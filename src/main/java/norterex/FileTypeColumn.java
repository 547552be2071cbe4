/*
 * For a file item, shows the path of its node's parent directory, or an empty string when the node
 * has no parent; other values get the base column's text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** The directory column of a file chooser. */
final class FileTypeColumn extends ColumnBase {
    FileTypeColumn(@NotNull ChooserPanel chooser, @NotNull String name) {
        super(name);
    }

    @Override
    public String getText(Object value) {
        if (!(value instanceof FileItem)) {
            return super.getText(value);
        }
        final FilePath parent = ((FileItem) value).getNode().getPath().getParent();
        return parent != null ? parent.getPath() : "";
    }
}
