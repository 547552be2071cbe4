/*
 * Orders repository entries by the position of each entry's directory in the configured root path
 * list, which is read fresh on every comparison.
 */
package norterex;

import java.util.Comparator;
import java.util.List;

class FileIndexComparator implements Comparator {
    final WorkingFileSet owner;

    FileIndexComparator(WorkingFileSet owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByFileIndex((FileEntry2)o1, (FileEntry2)o2);
    }

    public int compareByFileIndex(FileEntry2 e1, FileEntry2 e2) {
        List files = owner.hub.getSettings().getRootPaths().getPaths();
        // A directory missing from the list has index -1.
        return Objects.compareInts(files.indexOf(e1.getFile()), files.indexOf(e2.getFile()));
    }
}
