/*
 * Fixed set of node kinds: file, directory and submodule.
 */
package norterex;

public final class NodeKind {
  public static final NodeKind FILE = new NodeKind ( "file" );
  public static final NodeKind DIRECTORY = new NodeKind ( "directory" );
  public static final NodeKind SUBMODULE = new NodeKind ( "submodule" );

  private final String label;


  /**
   * Private, so the three constants are the only instances and can be compared by identity;
   * toString gives the label.
   */
  private NodeKind ( String label ) {
    this.label = label;
  }


  public String toString() {
    return label;
  }
}
