/*
 * Declares the queries a log window answers about its selection: all items, optionally including
 * hidden and virtual ones, items of one type, and nullable single-item and single-node getters. It
 * also registers actions, listeners and handlers, and exposes the repository's name, owner window,
 * locations, branch status and branch names.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The selection model of a log window's commit list: the selected rows, files and refs of one repository. */
public interface CommitListModel extends ModelItem {
  void addAction(@NotNull ContentComponent action);

  void addListener(@NotNull Object listener);

  void register(@NotNull Object handler);

  @NotNull
  String getName();

  @NotNull
  OwnerWindow getOwner();

  @NotNull
  Location getLocation();

  @NotNull
  Location getContext();

  @NotNull
  Location getRepository();

  @NotNull
  Location getRepositoryInfo();

  @NotNull
  BranchStatus getBranchStatus();

  @NotNull
  PullRequestSelection getBranchNames();

  <T> T getGraphNode();

  <T> T getSelectedItem();

  @NotNull
  List<Object> getItems(boolean includeHidden, boolean includeVirtual);

  @NotNull
  <T> List<T> getItemsOfType(@NotNull Class<T> type);

  @Nullable
  <T> T getSoleItem(boolean includeHidden, boolean includeVirtual);

  @Nullable
  <T> T getSoleItemTarget(boolean includeHidden, boolean includeVirtual);

  @Nullable
  CommitNode getSoleFileNode();

  @Nullable
  CommitNode getSoleGraphNode();
}
