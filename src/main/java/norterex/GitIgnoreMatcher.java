/*
 * Matches paths whose last segment is .gitignore, at any depth.
 */
package norterex;

final class GitIgnoreMatcher extends PathMatcher {
    @Override
    public boolean matches(CommitStats commit, String path, boolean isFile) {
        return ".gitignore".equals(PathUtil.basename(path));
    }
}
