package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The refs of a repository as a tree shows them: the top-level items, the groups and the branch entries in them. */
public final class RefTree {
  @NotNull
  private final RefGroup root;
  @NotNull
  private final List<RefGroup> groups;
  @NotNull
  private final List<CommitNode2> entries;

  @NotNull
  public static RefTree empty() {
    return new RefTree(new RefGroup("", -1, true), Collections.<RefGroup>emptyList(), Collections.<CommitNode2>emptyList());
  }

  public RefTree(@NotNull RefGroup root, @NotNull List<RefGroup> groups, @NotNull List<CommitNode2> entries) {
    this.root = root;
    this.groups = new ArrayList<>(groups);
    this.entries = new ArrayList<>(entries);
  }

  @NotNull
  public RefGroup getRoot() {
    return root;
  }

  @NotNull
  public List<RefGroup> getGroups() {
    return Collections.unmodifiableList(groups);
  }

  @NotNull
  public List<CommitNode2> getEntries() {
    return Collections.unmodifiableList(entries);
  }
}
