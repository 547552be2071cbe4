/*
 * Compares the whole path, so only a top-level .gitmodules matches.
 */
package norterex;

final class GitModulesMatcher extends PathMatcher {
    @Override
    public boolean matches(CommitStats commit, String path, boolean isFile) {
        return ".gitmodules".equals(path);
    }
}
