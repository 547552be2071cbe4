package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** An item of the commit list that stands for a commit of the graph. */
public interface RefSelectionItem {
  @Nullable
  ObjectId2 getRevision();

  @NotNull
  GraphNode getGraphNode();
}
