/*
 * Supplies an extra SWT Transfer for drags and turns the dragged list into that transfer's data.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.dnd.Transfer;
import org.jetbrains.annotations.NotNull;

public interface TransferSpec {

	@NotNull
	Transfer getTransfer();

	@NotNull
	Object serialize( List<?> payload );
}
