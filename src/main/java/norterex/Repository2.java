/*
 * Holds a repository's name, owner and URL text; getUrl parses the stored text again on every
 * call.
 */
package norterex;

public final class Repository2 {
	private final String name;
	private final String owner;
	private final String url;

	public Repository2(String name, String owner, String url) {
		this.name = name;
		this.owner = owner;
		this.url = url;
	}

	public Url getUrl() {
		return Url.parse(url);
	}

	public String getName() {
		return name;
	}

	public String getOwner() {
		return owner;
	}
}
