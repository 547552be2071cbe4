/*
 * IOException subtype that StatusScanner2.scan turns into CancelledException2.
 */
package norterex;

import java.io.IOException;

public class WalkAbortException extends IOException {
}
