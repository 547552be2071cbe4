package norterex;

public final class Repository2 implements RepositoryInfo {
	private final String name;
	private final String owner;
	private final String url;

	public Repository2(String name, String owner, String url) {
		this.name = name;
		this.owner = owner;
		this.url = url;
	}

	@Override
	public Url getUrl() {
		return Url.parse(url);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getOwner() {
		return owner;
	}
}
