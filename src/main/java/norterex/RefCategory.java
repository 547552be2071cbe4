/*
 * A fixed set of ref categories, each pairing a display title with a URL-style key that identifies
 * it. getName and getDescription return the title, while toString, equals and hashCode use only
 * the URL. With a private constructor, the public constants are the only instances.
 */
package norterex;

public class RefCategory implements GroupKey, ViewFilter {

	public static final RefCategory FEATURES = new RefCategory("Features", "flow-features://");
	public static final RefCategory HOTFIXES = new RefCategory("Hotfixes", "flow-hotfixes://");
	public static final RefCategory RELEASES = new RefCategory("Releases", "flow-releases://");
	public static final RefCategory SUPPORTS = new RefCategory("Supports", "flow-supports://");

	public static final RefCategory INSIGNIFICANT_MERGES = new RefCategory("Insignificant Merges", "insignificant-merges://");
	public static final RefCategory LOCAL_BRANCHES = new RefCategory("Local Branches", "local-branches://");
	public static final RefCategory LOST_HEADS = new RefCategory("Lost Heads", "lost-heads://");
	public static final RefCategory OTHER_REFS = new RefCategory("Other Refs", "others://");
	public static final RefCategory PULL_REQUESTS = new RefCategory("Pull Requests", "pull-requests://");

	public static final RefCategory STASHES = new RefCategory("Stashes", "stashes://");
	public static final RefCategory LOCAL_TAGS = new RefCategory("Local Tags", "local-tags://");

	private final String title;
	private final String url;

	/**
	 * Private, so the categories are exactly the constants above. A null title or URL is rejected
	 * before any field is set.
	 */
	private RefCategory(final String title, final String url) {
		if (title == null) {
			throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
		}
		if (url == null) {
			throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
		}
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * getName and getDescription both return the title, so all three accessors give the same text.
	 */
	public String getName() {
		return title;
	}

	public String getDescription() {
		return title;
	}

	@Override
	public final String toString() {
		return getUrl();
	}

	/**
	 * Identity rests on the URL alone, so the title plays no part in hashing or equality.
	 */
	@Override
	public final int hashCode() {
		return url.hashCode();
	}

	@Override
	public final boolean equals(final Object o) {
		// The exact-class check keeps any other GroupKey or ViewFilter type from ever equalling a
		// category.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		final RefCategory other = (RefCategory) o;
		return Objects.equals(url, other.url);
	}
}
