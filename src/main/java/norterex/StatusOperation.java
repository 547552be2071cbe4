/*
 * Decides whether the working copy is clean by running Mercurial's status with no arguments into
 * memory buffers and checking that it printed nothing.
 */
package norterex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;

public class StatusOperation extends HgOperation {

    public StatusOperation(Location context, HgExecutable executable, File tempDirectory) {
        super(context, executable, tempDirectory);
    }

    public boolean isClean() throws GitException, CancelledException2, HgNotConfiguredException {
        ByteArrayOutputStream stdout = new ByteArrayOutputStream();
        ByteArrayOutputStream stderr = new ByteArrayOutputStream();
        // stderr is captured but not used for the result.
        CapturedStreams streams = new CapturedStreams(this, stdout, stderr);
        int status = this.executeCommand("status", Collections.emptyList(), streams, CancellationChecker.NEVER, LineListener.NULL);
        // A nonzero exit is logged and counted as not clean rather than thrown.
        if (status != 0) {
            LOG.warn("\'status\' returned " + status);
            return false;
        } else {
            // any output of 'status' means the working copy has changes
            return stdout.toByteArray().length == 0;
        }
    }
}
