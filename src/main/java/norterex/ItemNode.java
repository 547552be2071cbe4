/*
 * An extended item source that also exposes a java.io.File.
 */
package norterex;

import java.io.File;

public interface ItemNode extends ExtendedItemSource {

   File getFile();
}
