/*
 * Operation wrapper created by ObjectPushTask.pushRepository. Its isApplicable rejects null
 * arguments, then hands the selected set to ObjectPushTask.pushBranches, so the push is opened
 * during the check. The snapshot argument is only null-checked.
 */
package norterex;

import java.util.Set;

class PushTaskSubclass extends OperationWrapper {
  final ObjectPushTask owner;

  PushTaskSubclass(ObjectPushTask owner, ActionContext events, FilterContext filterContext, RepositoryOperationSource source, ContentComponent component) {
    super(events, filterContext, source, component);
    this.owner = owner;
  }

  @Override
  protected boolean isApplicable(Set set, RepositorySnapshot mode) {
    if (set == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (mode == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      return this.owner.pushBranches(set);
    }
  }
}
