/*
 * Orders locations by comparing their getFile values, so RepositoryOperation visits its location
 * groups in a fixed order; both elements must be Location objects or the casts throw
 * ClassCastException.
 */
package norterex;

import java.util.Comparator;

class KeyNameComparator implements Comparator {
    final RepositoryOperation owner;

    KeyNameComparator(RepositoryOperation owner1) {
        owner = owner1;
    }

    public int compareLocations(Location k1, Location k2) {
        return k1.getFile().compareTo(k2.getFile());
    }

    public int compare(Object obj, Object obj1) {
        return compareLocations((Location) obj, (Location) obj1);
    }
}
