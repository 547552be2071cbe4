/*
 * Copies every stderr message into the captured stdout through appendStdout, then passes it on to
 * the base stderr handling.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class ForwardingLog extends CommandOutput {
    final HgCommandRunner owner;

    ForwardingLog(HgCommandRunner owner, OutputHandler target) {
        super(target);
        this.owner = owner;
    }

    @Override
    public void onStderr(@NotNull String message) {
        this.appendStdout(message);
        super.onStderr(message);
    }
}
