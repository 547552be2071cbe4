/*
 * Lets a table owner decide where a drag may start, what gets dragged and which extra transfer
 * type is offered.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface DragSpec {

	int getOperations();

	@NotNull
	DragPayload createPayload( List<?> items, int offsetX );

	TransferSpec getTransferSpec();
}
