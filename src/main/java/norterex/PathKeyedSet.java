/*
 * A set of repository entries keyed by absolute file path, so two entries that resolve to the same
 * file count as one, and the later add replaces the earlier. Equality and hashCode look only at
 * the path keys, never at the stored entries. Iteration and values() give read-only views of the
 * map's values, so the set can be changed only through add and addAll.
 */
package norterex;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PathKeyedSet implements Iterable {
    private final Map entries;

    public PathKeyedSet() {
        this.entries = new HashMap();
    }

    public Iterator iterator() {
        return Collections.unmodifiableCollection(this.entries.values()).iterator();
    }

    public int hashCode() {
        return this.entries.keySet().hashCode();
    }

    public boolean equals(Object with) {
        // Only the exact same class can be equal, so a subclass instance is never equal to a plain
        // PathKeyedSet.
        return with != null && with.getClass() == this.getClass()?this.entries.keySet().equals(((PathKeyedSet)with).entries.keySet()):false;
    }

    public void add(RepositoryEntry2 entry) {
        // The key is the absolute path at the time of the add; getFile resolves through the
        // entry's location on each call.
        this.entries.put(entry.getFile().getAbsolutePath(), entry);
    }

    public Collection values() {
        return Collections.unmodifiableCollection(this.entries.values());
    }

    public void addAll(PathKeyedSet other) {
        Iterator it = other.iterator();

        while(it.hasNext()) {
            RepositoryEntry2 repositoryFileData = (RepositoryEntry2)it.next();
            this.add(repositoryFileData);
        }

    }

    public boolean contains(RepositoryEntry2 repositoryFileData) {
        return this.entries.containsKey(repositoryFileData.getFile().getAbsolutePath());
    }

    public int size() {
        return this.entries.size();
    }

    /**
     * Stops at the first entry whose path is missing and returns false; an empty other set gives
     * true.
     */
    public boolean containsAll(PathKeyedSet other) {
        Iterator it = other.iterator();

        RepositoryEntry2 repositoryFileData;
        do {
            if(!it.hasNext()) {
                return true;
            }

            repositoryFileData = (RepositoryEntry2)it.next();
        } while(this.contains(repositoryFileData));

        return false;
    }
}
