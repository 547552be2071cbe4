/*
 * Static helpers for null-aware equality and ordering. Every null-aware comparison here puts null
 * before any value, and two nulls compare equal. Several methods only pass their arguments on to
 * another helper.
 */
package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.Nullable;

public final class Objects {

    /**
     * Orders names ignoring case first, then by exact case to break ties.
     */
    public static final Comparator<String> NAME_ORDER = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            return compareStrings(o1, o2);
        }
    };

    private Objects() {
    }

    public static boolean equal(@Nullable Object o1, @Nullable Object o2) {
        return o1 == null ? o2 == null : o1.equals(o2);
    }

    public static boolean equals(@Nullable Object o1, @Nullable Object o2) {
        return equal(o1, o2);
    }

    public static boolean areEqual(@Nullable Object o1, @Nullable Object o2) {
        return equal(o1, o2);
    }

    public static boolean equalValues(@Nullable Object o1, @Nullable Object o2) {
        // deepEquals also compares arrays element by element, which equal does not.
        return java.util.Objects.deepEquals(o1, o2);
    }

    public static int compare(int i1, int i2) {
        return Integer.compare(i1, i2);
    }

    public static int compare(long l1, long l2) {
        return Long.compare(l1, l2);
    }

    public static <T extends Comparable<? super T>> int compare(@Nullable T o1, @Nullable T o2) {
        return compareNullable(o1, o2);
    }

    public static <T> int compare(@Nullable T o1, @Nullable T o2, Comparator<? super T> comparator) {
        if (o1 == null || o2 == null) {
            // null comes first: compare(null, x) is -1 and compare(x, null) is 1, so the
            // comparator sees only non-null values.
            return o1 == o2 ? 0 : o1 == null ? -1 : 1;
        }
        return comparator.compare(o1, o2);
    }

    public static int compareInts(int i1, int i2) {
        return Integer.compare(i1, i2);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compareValues(@Nullable Comparable o1, @Nullable Comparable o2) {
        return compareNullable(o1, o2);
    }

    public static int compareStrings(@Nullable String s1, @Nullable String s2) {
        if (s1 == null || s2 == null) {
            return s1 == s2 ? 0 : s1 == null ? -1 : 1;
        }
        // "abc" and "ABD" compare by c before d; "a" and "A" tie ignoring case, then compareTo
        // puts "A" first, as uppercase has lower char codes.
        final int result = s1.compareToIgnoreCase(s2);
        return result != 0 ? result : s1.compareTo(s2);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int compareNullable(@Nullable Comparable o1, @Nullable Comparable o2) {
        if (o1 == null || o2 == null) {
            return o1 == o2 ? 0 : o1 == null ? -1 : 1;
        }
        return o1.compareTo(o2);
    }

    public static int applyOrder(int comparison, boolean ascending) {
        // Descending order negates the result; negating Integer.MIN_VALUE gives Integer.MIN_VALUE
        // again.
        return ascending ? comparison : -comparison;
    }

    public static int applyDirection(int comparison, boolean reverse) {
        // The same negation as applyOrder with the flag's sense turned round: true here means
        // reversed.
        return reverse ? -comparison : comparison;
    }
}
