/*
 * Picks the tree icon for a file node. Conflict nodes get an icon from their conflict status, and
 * every other node is cast to ChangedFileNode and uses its state icon.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public class ChangeNodeImageProvider implements FileImageProvider {
    public static final FileImageProvider INSTANCE = new ChangeNodeImageProvider();

    private ChangeNodeImageProvider() {
    }

    @NotNull
    public Image getImage(@NotNull FileItem node) {
        if (node.isConflict()) {
            Image img = FileStatus4.fromStatus(((ConflictNode) node).getStatus()).getIcon(false);
            return img;
        }

        Image img = StateIcons.forState(((ChangedFileNode) node).getStatus()).getImage();
        return img;
    }
}
