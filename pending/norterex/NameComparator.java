/*
 * Orders Repository objects by the name in their info, using Objects.compare with NAME_ORDER. The
 * raw compare casts both arguments, so a non-Repository argument throws ClassCastException.
 */
package norterex;

import java.util.Comparator;

final class NameComparator implements Comparator {

    public int compareByName(Repository descriptor1, Repository descriptor2) {
        return Objects.compare(
            descriptor1.getInfo().getName(),
            descriptor2.getInfo().getName(),
            Objects.NAME_ORDER);
    }

    public int compare(Object obj1, Object obj2) {
        return compareByName((Repository)obj1, (Repository)obj2);
    }

}
