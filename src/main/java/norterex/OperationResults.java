/*
 * Combines the deferred actions from each location of a KeyedOperation into one action. apply runs
 * them in list order with the same window, and an empty list does nothing. A null window is
 * rejected before any action runs.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

class OperationResults implements ActionListener {
    final List results;
    final KeyedOperation owner;

    OperationResults(KeyedOperation owner1, List results1) {
        owner = owner1;
        results = results1;
    }

    public void apply(@NotNull OwnerWindow window) {
        if (window == null) {
            throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
        } else {
            Iterator iterator = results.iterator();

            while (iterator.hasNext()) {
                ActionListener result = (ActionListener) iterator.next();
                result.apply(window);
            }

        }
    }
}
