/*
 * Matches paths whose last segment equals SVNKit's admin directory name, ignoring commit and node
 * kind.
 */
package norterex;

import org.tmatesoft.svn.core.internal.wc.SVNFileUtil;

final class AdminDirMatcher extends PathMatcher {
    @Override
    public boolean matches(CommitStats commit, String path, boolean isFile) {
        return SVNFileUtil.getAdminDirectoryName().equals(PathUtil.basename(path));
    }
}
