package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.tmatesoft.svn.core.SVNPropertyValue;

/** The tree a Subversion edit has built so far: its file entries, the properties of its paths and the tree last written. */
public final class WorkingState {
  private final long revision;
  @NotNull
  private final List<TreeEntry> entries;
  @NotNull
  private final Map<String, Map<String, SVNPropertyValue>> properties;
  @Nullable
  private final DeltaData tree;

  public WorkingState(long revision, @NotNull List<TreeEntry> entries, @NotNull Map<String, Map<String, SVNPropertyValue>> properties,
                      @Nullable DeltaData tree) {
    this.revision = revision;
    this.entries = entries;
    this.properties = properties;
    this.tree = tree;
  }

  public long getRevision() {
    return revision;
  }

  @NotNull
  public List<TreeEntry> getEntries() {
    return entries;
  }

  @NotNull
  public Map<String, Map<String, SVNPropertyValue>> getProperties() {
    return properties;
  }

  @Nullable
  public DeltaData getTree() {
    return tree;
  }
}
