/*
 * Parses version strings into lists of integer fields and separators, picks the latest of several,
 * and turns a list back into text. The release and hotfix finishers use these to suggest new
 * version names.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VersionUtils {
	/**
	 * Parse a version consisting of digits, dots and dashes.
	 * @return list with numbers and separators or null if the versionStr
	 * is no version number
	 */
	@Nullable
	public static List parseVersion(String versionStr) {
    	// only digits, dots and dashes are allowed

		StringBuilder separators = new StringBuilder();
		for (int i = 0; i < versionStr.length(); i++) {
			char ch = versionStr.charAt(i);
			// Any other character, such as a letter, rejects the whole string.
			if (".-".indexOf(ch) < 0 && !Character.isDigit(ch))
				return null;

			separators.append(ch);
		}

    	List result = Strings.split(separators.toString(), ".", true);
    	// convert numeric parts to integers
    	List dotfields = new ArrayList();
    	for (Iterator dots = result.iterator(); dots.hasNext();) {
    		String dotfieldStr = (String) dots.next();
    		try {
    			Integer dotfield = Integer.valueOf(Integer.parseInt(dotfieldStr));
    			dotfields.add(dotfield);
    		} catch (NumberFormatException ex) {
    			// Fields that are not plain integers, like "1-2" or a number too large for an int,
    			// stay as strings.
    			dotfields.add(dotfieldStr);
    		}
		}
    	return dotfields;
	}

	/**
	 * @return the later one of both versions
	 */
	@NotNull
	public static List compareVersions(List this0, List other) {
		int min = Math.min(this0.size(), other.size());
		// Fields are compared pairwise. Pairs where both are non-integers, such as separators, are
		// skipped, and the first differing integer decides, e.g. [1, ".", 2] against [1, ".", 10]
		// returns the second.
		for (int i = 0; i < min; i++) {
			Object field1 = this0.get(i);
			Object field2 = other.get(i);
			if (!(field1 instanceof Integer)) {
				if (!(field2 instanceof Integer))
					continue;
				return this0;
			}
			if (!(field2 instanceof Integer))
				return other;

			int cmp = Objects.compareInts(((Integer) field1).intValue(), ((Integer) field2).intValue());
			if (cmp < 0)
				return other;
			if (cmp > 0)
				return this0;
		}
		// On a tie over the shared length the longer list wins, and for equal lengths other is
		// returned.
		if (this0.size() > other.size())
			return this0;
		return other;
	}

	@Nullable
	public static List latestVersion(Collection existing, int maxFields) {
		List latest = null;
		for (Iterator i = existing.iterator(); i.hasNext();) {
			String name = (String) i.next();
			List current = parseVersion(name);
			// maxFields numbers need maxFields - 1 separators, hence the limit of 2 * maxFields -
			// 1 entries.
			if (current != null && current.size() <= maxFields * 2 - 1) {
				if (latest == null)
					latest = current;
				else
					latest = compareVersions(latest, current);
			}
		}
		return latest != null && latest.size() > 0 ? latest : null;
	}

	public static String formatVersion(List version) {
		StringBuilder result = new StringBuilder();
		for (Iterator i = version.iterator(); i.hasNext();) {
			Object part = i.next();
			result.append(part.toString());
		}
		return result.toString();
	}
}
