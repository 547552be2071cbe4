/*
 * Answer task for the Git-or-Mercurial question: both branches request initialization, and the
 * last flag is false for Git and true for Mercurial.
 */
package norterex;

import java.io.File;

class InitRepositoryTypeTask extends ChoiceTask {
  final File file;
  final RepositoryPage page;

  InitRepositoryTypeTask(RepositoryPage _page, File _file) {
    super();
    page = _page;
    file = _file;
  }

  @Override
  protected void runGit() {
    page.openRepository(file, true, false);
  }

  @Override
  protected void runMercurial() {
    page.openRepository(file, true, true);
  }
}
