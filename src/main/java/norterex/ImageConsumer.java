/*
 * Callback that receives one non-null SWT image per call.
 */
package norterex;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;

public interface ImageConsumer {

    void accept(@NotNull Image image);
}
