/*
 * A progress view that shows a value against a maximum and can be reset.
 */
package norterex;

import org.eclipse.swt.widgets.Control;

public interface ProgressDisplay {
	void update(long value, long maxValue);

	void updateFromOther(long value, long maxValue);

	Control getControl();

	void reset();

	boolean isDisposed2();
}
