// Stand-in for hg4j written for this project, over the hg executable.
package org.tmatesoft.hg.util;

public final class Pair<A, B> {
	private final A first;
	private final B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}

	public A first() {
		return first;
	}

	public B second() {
		return second;
	}

	public String toString() {
		return "<" + first + ":" + second + ">";
	}
}
