/*
 * Pairs a changelog revision index with the file path that applies from that revision onward.
 */
package norterex;

class HistoryEntry {
    final int index;
    final FilePath path;

    HistoryEntry(int index, FilePath path) {
        this.index = index;
        this.path = path;
    }
}
