/*
 * A single shared Comparator that orders IdProvider objects by their ids through Objects.compare.
 * compare casts both arguments, so any other type fails with ClassCastException.
 */
package norterex;

import java.util.Comparator;

public class ValueComparator2
        implements Comparator {

    public static final ValueComparator2 instance = new ValueComparator2();

    private ValueComparator2() {
    }

    public int compareValues(IdProvider first, IdProvider second) {
        return Objects.compare((Comparable)first.getId(), (Comparable)second.getId());
    }

    public int compare(Object first, Object second) {
        return compareValues((IdProvider)first, (IdProvider)second);
    }
}
