/*
 * An IOException with a fixed message for reaching the page limit.
 */
package norterex;

import java.io.IOException;

public class PaginationStop extends IOException {
	public PaginationStop() {
		super("Maximum number of pages reached.");
	}
}
