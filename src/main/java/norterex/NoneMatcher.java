/*
 * Rejects every path, commit and node kind; PathMatcher.NONE holds a shared instance.
 */
package norterex;

final class NoneMatcher extends PathMatcher {
    @Override
    public boolean matches(CommitStats commit, String path, boolean isFile) {
        return false;
    }
}
