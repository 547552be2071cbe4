package norterex;

import org.jetbrains.annotations.Nullable;

/** What the user chose for a checkout: the local branch to create for the target, if any. */
public interface CheckoutSettings {
  @Nullable
  RefName2 getLocalBranch();
}
