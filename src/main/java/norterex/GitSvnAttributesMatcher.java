/*
 * Matches any whole path that begins with .gitsvnattributes, including longer names.
 */
package norterex;

final class GitSvnAttributesMatcher extends PathMatcher {
    @Override
    public boolean matches(CommitStats commit, String path, boolean isFile) {
        return path.startsWith(".gitsvnattributes");
    }
}
