/*
 * File iterator that yields no files and has no path in scope, for building a status collector
 * when only its dirstate is needed.
 */
package norterex;

import org.tmatesoft.hg.util.FileInfo;
import org.tmatesoft.hg.util.FileIterator;
import org.tmatesoft.hg.util.Path;

class EmptyFileIterator implements FileIterator {

    public void reset() {
    }

    public boolean hasNext() {
        return false;
    }

    public void next() {
    }

    /**
     * Null, as there is never a current file.
     */
    public Path name() {
        return null;
    }

    public FileInfo file() {
        return null;
    }

    public boolean inScope(Path name) {
        return false;
    }

    public boolean supportsExecFlag() {
        return false;
    }

    public boolean supportsLinkFlag() {
        return false;
    }
}
