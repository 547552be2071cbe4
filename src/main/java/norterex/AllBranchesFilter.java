package norterex;

import org.jetbrains.annotations.NotNull;

/** The branch filter of a log window that shows the commits of all branches: every branch is accepted. */
final class AllBranchesFilter implements Filter {
  @NotNull
  static FilterHolder createHolder() {
    final FilterHolder holder = new FilterHolder();
    holder.setDelegate(new AllBranchesFilter());
    return holder;
  }

  @Override
  public boolean accepts(@NotNull BranchRef branch) {
    return true;
  }

  @Override
  public Boolean evaluate(@NotNull RemoteItem item) {
    return Boolean.TRUE;
  }

  @Override
  public boolean matches(@NotNull RemoteItem item) {
    return false;
  }

  @Override
  public void apply(@NotNull BranchSelection selection) {
  }
}
