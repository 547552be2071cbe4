/*
 * Confirmation task that opens the chosen directory through its RepositoryPage with both flags
 * true, which requests initialization as Mercurial.
 */
package norterex;

import java.io.File;

class InitMercurialTask extends AbstractTask {
  final File file;
  final RepositoryPage page;

  InitMercurialTask(RepositoryPage _page, File _file) {
    super();
    page = _page;
    file = _file;
  }

  @Override
  protected void run() {
    page.openRepository(file, true, true);
  }
}
