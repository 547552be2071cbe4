/*
 * Push action for repositories. It checks whether the selection has branches or tags to push, and
 * runs only when the context has a repository item with a branch. On perform it wraps itself in a
 * PushTaskSubclass, which calls back into pushBranches with the selected set. pushBranches groups
 * the repositories and builds a filter, plus a HEAD destination when there is a single repository.
 * It then opens a PushOperation whose completion task schedules the push command. The instance
 * registers itself as a listener on the action context it is built with.
 */
package norterex;

import java.util.Map;
import java.util.Set;

public final class ObjectPushTask extends AbstractOperationAction {
  private final PushContext refs;
  private final ClientFactory options;

  /**
   * Builds the TaskInfo used for push progress from the given title and the compressing and
   * writing prefixes.
   */
  public static TaskInfo progressFor(String s) {
    return new TaskInfo(s, "Compressing objects: ", "Writing objects: ");
  }

  public ObjectPushTask(ActionContext events, PushContext refs, FilterContext filterContext, ClientFactory options) {
    super(events, filterContext);
    if (events == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    }
    if (refs == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    }
    if (filterContext == null) {
      throw new IllegalArgumentException("Argument 2 for @NotNull parameter must not be null");
    }
    if (options == null) {
      throw new IllegalArgumentException("Argument 3 for @NotNull parameter must not be null");
    }
    this.refs = refs;
    this.options = options;
    // Registration happens only after all four arguments pass their null checks.
    events.addListener(this);
  }

  protected boolean needsPush(ActionContext events) {
    if (events == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      PushCheck check = new PushCheck(events.getRepositories());
      return check.hasBranches() || check.hasTags();
    }
  }

  protected void pushRepository(ActionContext events) {
    if (events == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      new PushTaskSubclass(this, events, this.filterContext, this.refs, this).execute();
    }
  }

  protected boolean hasPushableBranch(ActionContext events) {
    if (events == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      RepositoryItem settings = events.getRepositoryItem();
      return settings != null && settings.getBranch() != null;
    }
  }

  /**
   * Returns false only when the set has neither branches nor tags. Every other exit returns true,
   * including when isApplicable fails or grouping returns null, so the caller treats those cases
   * as handled.
   */
  boolean pushBranches(Set set) {
    if (set == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      PushCheck check = new PushCheck(set);
      if (!check.hasBranches() && !check.hasTags()) {
        return false;
      } else {
        OwnerWindow owner = this.filterContext.getOwnerWindow();
        if (!this.isApplicable(set, PushTexts.pushTitle(), owner)) {
          return true;
        } else {
          Map map = RepositoryGrouper.group(set, PushTexts.pushTitle(), owner);
          if (map == null) {
            return true;
          } else {
            BranchSet branchSet = null;
            ResultFilter filter;
            PushDestination target;
            // When PushDestination.isSingle accepts the set, its first element supplies the branch
            // set, the filter and a HEAD destination. Otherwise the filter is built from null and
            // no destination is passed.
            if (PushDestination.isSingle(set)) {
              RepositoryInfo branchView = (RepositoryInfo) set.iterator().next();
              branchSet = BranchSet.of(branchView);
              filter = this.refs.createFilter(branchView);
              target = PushDestination.of(RefName2.HEAD, branchView, this.refs.getOptions(), this.options);
            } else {
              filter = this.refs.createFilter(null);
              target = null;
            }

            PushOperation operation = new PushOperation(map, branchSet, filter, this.refs.getStatus(), target, owner);
            operation.open(new PushAfterTask(this, operation));
            return true;
          }
        }
      }
    }
  }

  @Override
  protected boolean isApplicable(ActionTarget source) {
    return this.needsPush((ActionContext) source);
  }

  @Override
  protected boolean canRun(Object o) {
    return this.hasPushableBranch((ActionContext) o);
  }

  @Override
  protected void performAction(Object o) {
    this.pushRepository((ActionContext) o);
  }
}
