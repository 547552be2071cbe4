/*
 * Orders int arrays element by element; when one array is a prefix of the other, the shorter one
 * sorts first.
 */
package norterex;

import java.util.Comparator;

import org.jetbrains.annotations.NotNull;

final class PathComparator implements Comparator<int[]> {
    private final NodeTree owner;

    PathComparator(@NotNull NodeTree owner) {
        this.owner = owner;
    }

    @Override
    public int compare(int[] first, int[] second) {
        final int length = Math.min(first.length, second.length);
        for (int i = 0; i < length; i++) {
            if (first[i] != second[i]) {
                // Compares instead of subtracting, since first[i] - second[i] can overflow for
                // large values of opposite sign.
                return first[i] < second[i] ? -1 : 1;
            }
        }
        // The arrays are equal up to the shorter length, so [1, 2] against [1, 2, 3] gives 2 - 3 =
        // -1 and the prefix comes first.
        return first.length - second.length;
    }
}
