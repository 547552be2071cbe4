package norterex;

import java.util.Map;
import java.util.Set;

public final class ObjectPushTask extends RepositoryTask {
  private final PushContext refs;
  private final ClientFactory options;

  public static TaskInfo progressFor(String s) {
    return new TaskInfo(s, "Compressing objects: ", "Writing objects: ");
  }

  public ObjectPushTask(RepositoryEvents events, PushContext refs, FilterContext filterContext, ClientFactory options) {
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
    events.addListener(this);
  }

  protected boolean needsPush(RepositoryEvents events) {
    if (events == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      PushCheck check = new PushCheck(events.getRemoteConfig());
      return check.hasBranches() || check.hasTags();
    }
  }

  protected void pushRepository(RepositoryEvents events) {
    if (events == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      new PushTaskSubclass(this, events, this.context, this.refs, this).start();
    }
  }

  protected boolean hasPushableBranch(RepositoryEvents events) {
    if (events == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      SettingsEntry settings = events.getRepository().getSettings();
      return settings != null && settings.getState(false).getCurrentBranch().canPush();
    }
  }

  boolean pushBranches(Set set) {
    if (set == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else {
      PushCheck check = new PushCheck(set);
      if (!check.hasBranches() && !check.hasTags()) {
        return false;
      } else {
        OwnerWindow owner = this.context.getOwnerWindow();
        if (!this.isApplicable(set, PushTexts.pushTitle(), owner)) {
          return true;
        } else {
          Map map = RepositoryGrouper.group(set, PushTexts.pushTitle(), owner);
          if (map == null) {
            return true;
          } else {
            BranchSet branchSet = null;
            ResultFilter filter;
            PushTarget target;
            if (PushTarget.isSingle(set)) {
              BranchView branchView = (BranchView) set.iterator().next();
              branchSet = branchView.getItems();
              filter = this.refs.createFilter(branchView);
              target = PushTarget.of(RefName2.HEAD, branchView, this.refs.getOptions(), this.options);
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
  protected boolean needsPush(ContextSource source) {
    return this.needsPush((RepositoryEvents) source);
  }

  @Override
  protected boolean hasPushableBranch(Object o) {
    return this.hasPushableBranch((RepositoryEvents) o);
  }

  @Override
  protected void pushRepository(Object o) {
    this.pushRepository((RepositoryEvents) o);
  }
}
