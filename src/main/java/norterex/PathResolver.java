package norterex;

import java.io.File;

public interface PathResolver {
	public static PathResolver DEFAULT_RESOLVER = new WalkerConfig();

	String rewrite(String realPath, ResolvedSpec resolvedSpec);
	
	ResolvedSpec parseSpec(String spec) throws InvalidSpecException;
	
	String normalize(String realPath);

	// the path of the file below the root directory, null if it is not below it
	static FilePath resolve(File root, File file) {
		final String rootPath = root.getAbsolutePath();
		final String path = file.getAbsolutePath();
		if (path.equals(rootPath)) {
			return FilePath.ROOT;
		}
		if (!path.startsWith(rootPath + File.separator)) {
			return null;
		}
		return FilePath.parse(path.substring(rootPath.length() + 1).replace(File.separatorChar, '/'));
	}
}
