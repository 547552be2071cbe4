// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.repo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.tmatesoft.hg.util.Path;

/** The rules of a repository's .hgignore (regexp, glob and rootglob syntax). */
public final class HgIgnore {
	private final List<Pattern> patterns = new ArrayList<>();

	HgIgnore(File hgignore) {
		if (!hgignore.isFile()) {
			return;
		}
		List<String> lines;
		try {
			lines = Files.readAllLines(hgignore.toPath(), StandardCharsets.UTF_8);
		}
		catch (IOException e) {
			throw new HgRuntimeException("Can not read " + hgignore, e);
		}
		String syntax = "regexp";
		for (String line : lines) {
			line = line.replaceAll("(?<!\\\\)#.*", "").replace("\\#", "#").replaceAll("\\s+$", "");
			if (line.isEmpty()) {
				continue;
			}
			if (line.startsWith("syntax:")) {
				syntax = line.substring(7).trim();
				continue;
			}
			String kind = syntax;
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).matches("re|regexp|relre|glob|relglob|rootglob")) {
				kind = line.substring(0, colon);
				line = line.substring(colon + 1);
			}
			String regex;
			if (kind.equals("glob") || kind.equals("relglob")) {
				regex = "^(?:|.*/)" + globToRegex(line) + "(?:/|$)";
			}
			else if (kind.equals("rootglob")) {
				regex = "^" + globToRegex(line) + "(?:/|$)";
			}
			else {
				regex = line;
			}
			try {
				patterns.add(Pattern.compile(regex));
			}
			catch (PatternSyntaxException e) {
				throw new HgRuntimeException("Bad pattern in " + hgignore + ": " + line, e);
			}
		}
	}

	/** Whether the file or directory, or a directory above it, matches a rule. */
	public boolean isIgnored(Path path) {
		String name = path.toString();
		for (int end = name.indexOf('/'); ; end = name.indexOf('/', end + 1)) {
			String prefix = end < 0 ? name : name.substring(0, end);
			for (Pattern pattern : patterns) {
				if (pattern.matcher(prefix).find()) {
					return true;
				}
			}
			if (end < 0) {
				return false;
			}
		}
	}

	private static String globToRegex(String glob) {
		StringBuilder sb = new StringBuilder();
		int group = 0;
		for (int i = 0; i < glob.length(); i++) {
			char c = glob.charAt(i);
			if (c == '*') {
				if (glob.startsWith("**/", i)) {
					sb.append("(?:.*/)?");
					i += 2;
				}
				else if (glob.startsWith("**", i)) {
					sb.append(".*");
					i++;
				}
				else {
					sb.append("[^/]*");
				}
			}
			else if (c == '?') {
				sb.append("[^/]");
			}
			else if (c == '[' && glob.indexOf(']', i + 1) > 0) {
				int close = glob.indexOf(']', i + 1);
				String set = glob.substring(i + 1, close).replace("\\", "\\\\");
				sb.append('[').append(set.startsWith("!") ? "^" + set.substring(1) : set).append(']');
				i = close;
			}
			else if (c == '{') {
				group++;
				sb.append("(?:");
			}
			else if (c == '}' && group > 0) {
				group--;
				sb.append(')');
			}
			else if (c == ',' && group > 0) {
				sb.append('|');
			}
			else if (c == '\\' && i + 1 < glob.length()) {
				sb.append(Pattern.quote(String.valueOf(glob.charAt(++i))));
			}
			else {
				sb.append(Pattern.quote(String.valueOf(c)));
			}
		}
		return sb.toString();
	}
}
