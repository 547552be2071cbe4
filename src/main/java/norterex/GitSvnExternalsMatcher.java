/*
 * Compares the whole path, so only a top-level .gitsvnextmodules matches.
 */
package norterex;

final class GitSvnExternalsMatcher extends PathMatcher {
    @Override
    public boolean matches(CommitStats commit, String path, boolean isFile) {
        return ".gitsvnextmodules".equals(path);
    }
}
