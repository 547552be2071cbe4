/*
 * Orders arbitrary objects by the String natural order of a key that subclasses extract; a null
 * key makes compare throw NullPointerException.
 */
package norterex;

import java.util.Comparator;

public abstract class StringKeyComparator implements Comparator<Object> {
    protected abstract String getKey(Object element);

    @Override
    public int compare(Object a, Object b) {
        return getKey(a).compareTo(getKey(b));
    }
}
