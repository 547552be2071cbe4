/*
 * Keeps the pending commit message in a file under the repository's REPOSITORY_DIR folder, so a
 * typed message is kept until a commit clears it.
 */
package norterex;

import java.io.File;
import org.jetbrains.annotations.NotNull;

public class PendingCommitMessage2 extends FileBackedSetting {
    private final Location repository;

    public PendingCommitMessage2(@NotNull Location repository) {
        this.repository = repository;
    }

    @Override
    protected File getFile() {
        File rootDir = new File(this.repository.getFile(), AppConstants.REPOSITORY_DIR.getName());
        return new File(rootDir, "NORTEREX_PENDING_MESSAGE");
    }

    public void load() throws AppException {
        clearPending();
    }

    /**
     * Rereads the file into the cached value, replacing whatever was cached before; load does only
     * this.
     */
    public PendingCommitMessage2 clearPending() {
        String value = readFile();
        setCachedValue(value);
        return this;
    }
}
