/*
 * Matches paths whose last segment is .gitattributes, at any depth, regardless of node kind.
 */
package norterex;

final class GitAttributesMatcher extends PathMatcher {
    @Override
    public boolean matches(CommitStats commit, String path, boolean isFile) {
        return ".gitattributes".equals(PathUtil.basename(path));
    }
}
