/*
 * Turns a comma-separated list of file wildcards into one case-insensitive regular expression.
 */
package com.miratra.common.gui;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public final class FilePatterns {
	private FilePatterns() {
	}

	// compiles wildcard patterns ('*' any characters, '?' one character), separated by commas, into one pattern
	public static @NotNull Pattern compile(@NotNull String patterns) {
		StringBuilder regex = new StringBuilder();
		// Blank entries are skipped and the others are joined with '|'. Example: "*.java, ?b"
		// becomes .*\Q.java\E|.\Qb\E.
		for (String wildcard : patterns.split(",")) {
			wildcard = wildcard.trim();
			if (wildcard.isEmpty()) {
				continue;
			}
			if (regex.length() > 0) {
				regex.append('|');
			}
			StringBuilder literal = new StringBuilder();
			for (char c : wildcard.toCharArray()) {
				// Literal runs are quoted before each wildcard so that dots and other regex
				// characters match only themselves.
				if (c == '*' || c == '?') {
					if (literal.length() > 0) {
						regex.append(Pattern.quote(literal.toString()));
						literal.setLength(0);
					}
					regex.append(c == '*' ? ".*" : ".");
				} else {
					literal.append(c);
				}
			}
			if (literal.length() > 0) {
				regex.append(Pattern.quote(literal.toString()));
			}
		}
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
	}
}
