package norterex;

import java.util.Set;

class PushTaskSubclass extends RepositoryOperation {
  final ObjectPushTask owner;

  PushTaskSubclass(ObjectPushTask owner, RepositoryEvents events, FilterContext filterContext, RepositoryOperationSource source, ContentComponent component) {
    super(events, filterContext, source, component);
    this.owner = owner;
  }

  @Override
  protected boolean isApplicable(Set set, PushMode mode) {
    if (set == null) {
      throw new IllegalArgumentException("Argument 0 for @NotNull parameter must not be null");
    } else if (mode == null) {
      throw new IllegalArgumentException("Argument 1 for @NotNull parameter must not be null");
    } else {
      return this.owner.pushBranches(set);
    }
  }
}
