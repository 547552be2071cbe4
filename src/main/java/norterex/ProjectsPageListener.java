package norterex;

import org.jetbrains.annotations.NotNull;

/** Enables the projects page's Select button while a repository is selected. */
final class ProjectsPageListener implements Listener2 {
  @NotNull
  private final HostingProjectsPage page;

  ProjectsPageListener(@NotNull HostingProjectsPage page) {
    this.page = page;
  }

  @Override
  public void notifyChanged() {
    page.getOkButton().setEnabled(page.table.getSelectedItem() != null);
  }
}
