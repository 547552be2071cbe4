// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.util;

public final class Path implements CharSequence, Comparable<Path> {
	private final String path;

	private Path(String path) {
		this.path = path;
	}

	/**
	 * A null argument throws NullPointerException here; hg4j's Path.create rejects null with
	 * IllegalArgumentException.
	 */
	public static Path create(CharSequence path) {
		String p = path.toString().replace('\\', '/');
		while (p.startsWith("./")) {
			p = p.substring(2);
		}
		return new Path(p);
	}

	public int length() {
		return path.length();
	}

	public char charAt(int index) {
		return path.charAt(index);
	}

	public CharSequence subSequence(int start, int end) {
		return path.subSequence(start, end);
	}

	public int compareTo(Path o) {
		return path.compareTo(o.path);
	}

	public boolean equals(Object o) {
		return o instanceof Path && path.equals(((Path) o).path);
	}

	public int hashCode() {
		return path.hashCode();
	}

	public String toString() {
		return path;
	}
}
