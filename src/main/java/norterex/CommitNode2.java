/*
 * Keeps a branch's ref and refs fixed, while its children and its ahead and behind counts can be
 * replaced later. Those changeable parts are read and written only under the object's lock.
 * getRef, getBranch and getKey all return the same ref. The static of method builds plain
 * CommitNode entries from commit ids.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A branch shown in the branch browser: its ref, where it points, the entries below it and how far it is ahead and behind. */
public class CommitNode2 implements BranchRef {
  @NotNull
  private final RefName2 ref;
  @Nullable
  private final CommitRefs refs;
  /**
   * Empty until setChildren is called; the list passed in is stored as given, not copied.
   */
  @NotNull
  private List children = Collections.emptyList();
  @Nullable
  private Integer ahead;
  @Nullable
  private Integer behind;

  public CommitNode2(@NotNull RefName2 ref, @Nullable CommitRefs refs) {
    this.ref = ref;
    this.refs = refs;
  }

  @NotNull
  public static List<CommitNode> of(@NotNull List<ObjectId2> commits) {
    final List<CommitNode> nodes = new ArrayList<CommitNode>(commits.size());
    for (ObjectId2 commit : commits) {
      nodes.add(new CommitNode(FilePath.ROOT, commit, null, Collections.<RefMarker>emptyList(), null, null, false));
    }
    return nodes;
  }

  @NotNull
  public RefName2 getRef() {
    return ref;
  }

  @NotNull
  public RefName2 getBranch() {
    return ref;
  }

  @NotNull
  @Override
  public String getName() {
    return ref.getFullRefName();
  }

  @NotNull
  public synchronized List getChildren() {
    return children;
  }

  @NotNull
  public RefName2 getKey() {
    return ref;
  }

  @Nullable
  public CommitRefs getRefs() {
    return refs;
  }

  @NotNull
  public String getBranchName() {
    return ref.getShortName();
  }

  @NotNull
  public synchronized String getDescription() {
    // For example, ahead 2 and behind 0 gives "name ↑2". A null or zero count is left out, so a
    // branch that is level with the other side shows just its short name.
    final StringBuilder description = new StringBuilder(ref.getShortName());
    if (ahead != null && ahead > 0) {
      description.append(" \u2191").append(ahead);
    }
    if (behind != null && behind > 0) {
      description.append(" \u2193").append(behind);
    }
    return description.toString();
  }

  public synchronized void setChildren(@NotNull List children) {
    this.children = children;
  }

  /**
   * Either count may be null. Both are replaced under the same lock, so getDescription never
   * combines an old value with a new one.
   */
  public synchronized void setCounts(@Nullable Integer ahead, @Nullable Integer behind) {
    this.ahead = ahead;
    this.behind = behind;
  }
}
