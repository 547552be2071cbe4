package norterex;

/** The rank of a status message: a message of higher priority hides those of lower. */
public final class Priority implements Comparable<Priority> {
	private final int level;

	public Priority(int level) {
		this.level = level;
	}

	@Override
	public int compareTo(Priority other) {
		return Integer.compare(level, other.level);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Priority && ((Priority) obj).level == level;
	}

	@Override
	public int hashCode() {
		return level;
	}
}
