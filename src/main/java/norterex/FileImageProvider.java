package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

/** The image shown for a file of a chooser. */
public interface FileImageProvider {
    @NotNull
    Image getImage(@NotNull FileItem node);
}
