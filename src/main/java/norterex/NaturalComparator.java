/*
 * Walks both strings side by side, comparing digit runs by value and other characters
 * case-insensitively.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/** Compares strings so that runs of digits are ordered by their number ("a2" before "a10"). */
public final class NaturalComparator {

	private NaturalComparator() {
	}

	public static int compare(@NotNull String s1, @NotNull String s2) {
		int i1 = 0;
		int i2 = 0;
		while (i1 < s1.length() && i2 < s2.length()) {
			final char c1 = s1.charAt(i1);
			final char c2 = s2.charAt(i2);
			if (Character.isDigit(c1) && Character.isDigit(c2)) {
				int end1 = i1;
				while (end1 < s1.length() && Character.isDigit(s1.charAt(end1))) {
					end1++;
				}
				int end2 = i2;
				while (end2 < s2.length() && Character.isDigit(s2.charAt(end2))) {
					end2++;
				}
				final String digits1 = stripZeros(s1.substring(i1, end1));
				final String digits2 = stripZeros(s2.substring(i2, end2));
				// With leading zeros stripped, a longer run is a bigger number and equal lengths
				// compare digit by digit: "10" beats "9", and "007" ties with "7".
				int result = Integer.compare(digits1.length(), digits2.length());
				if (result == 0) {
					result = digits1.compareTo(digits2);
				}
				if (result != 0) {
					return result;
				}
				// Equal numbers such as "07" and "7" move on; the final fallback separates them
				// later.
				i1 = end1;
				i2 = end2;
				continue;
			}
			final int result = Character.compare(Character.toLowerCase(c1), Character.toLowerCase(c2));
			if (result != 0) {
				return result;
			}
			i1++;
			i2++;
		}
		// When one string runs out, the one with more left sorts later. Otherwise plain compareTo
		// breaks ties, so "A" and "a" never compare equal.
		final int result = Integer.compare(s1.length() - i1, s2.length() - i2);
		return result != 0 ? result : s1.compareTo(s2);
	}

	@NotNull
	private static String stripZeros(@NotNull String digits) {
		int start = 0;
		// Stops one short of the end, so "000" becomes "0", not empty.
		while (start < digits.length() - 1 && digits.charAt(start) == '0') {
			start++;
		}
		return digits.substring(start);
	}
}
