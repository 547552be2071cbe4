/*
 * Tree item for a remote, exposing a name, a numeric type and a filter.
 */
package norterex;

public interface RemoteItem extends NodeView2 {
  String getName();

  int getType();

  boolean filter(boolean flag);
}
