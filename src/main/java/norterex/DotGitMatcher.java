/*
 * Matches paths whose last segment is .git, at any depth.
 */
package norterex;

final class DotGitMatcher extends PathMatcher {
    @Override
    public boolean matches(CommitStats commit, String path, boolean isFile) {
        return ".git".equals(PathUtil.basename(path));
    }
}
