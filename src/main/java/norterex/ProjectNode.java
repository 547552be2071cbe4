/*
 * Project item with root paths, their persistable holder, view options and a root flag.
 */
package norterex;

public interface ProjectNode extends ProjectItem {
    PathList getRootPaths();
    void setRootPaths(PathList paths);

    RootPathsHolder getRootHolder();
    ViewOptions getRootNode();
    boolean isRoot();
}
