/*
 * Wraps an hg4j Nodeid as an ObjectId2. Equality and hash follow the Nodeid, and both getValue and
 * toString give its text.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.hg.core.Nodeid;

final class HgObjectId implements ObjectId2 {
  @NotNull
  private final Nodeid nodeid;

  HgObjectId(@NotNull Nodeid nodeid) {
    this.nodeid = nodeid;
  }

  @NotNull
  public Nodeid getNodeid() {
    return nodeid;
  }

  public int hashCode() {
    return nodeid.hashCode();
  }

  public boolean equals(Object o) {
    return o instanceof HgObjectId && nodeid.equals(((HgObjectId) o).nodeid);
  }

  public String toString() {
    return getValue();
  }

  public String getValue() {
    return nodeid.toString();
  }
}
