/*
 * Cancellation checker that can also refresh its UI; DEFAULT does nothing.
 */
package norterex;

public interface ProgressHandle extends CancellationChecker {
    void refreshUi();

    ProgressHandle DEFAULT = new NullProgressHandle();
}
