package norterex;

import java.util.List;

/**
 * Interface for acceptance of drop operations in {@link ListDropSupport}.
 */
public interface SelectionDropCheck {

	/**
	 *
	 * @param selected items being dropped
	 *
	 * @return whether this object accepts the drop for the given selection
	 */
	boolean canAccept( List<?> selected );

	/**
	 * Called when the items are dropped.
	 *
	 * @param selected items being dropped
	 */
	void accept( List<?> selected );
}
