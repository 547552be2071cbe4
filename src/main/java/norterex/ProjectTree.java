/*
 * File source that also reports the root node and the selected project node.
 */
package norterex;

public interface ProjectTree extends FileSource {
    ProjectNode getRootNode();

    ProjectNode getSelectedNode();
}
