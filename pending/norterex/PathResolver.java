package norterex;

public interface PathResolver {
	public static PathResolver DEFAULT_RESOLVER = new WalkerConfig();

	String rewrite(String realPath, ResolvedSpec resolvedSpec);
	
	ResolvedSpec parseSpec(String spec) throws InvalidSpecException;
	
	String normalize(String realPath);
}
