/*
 * Menu entry that, when run, pushes a single ref of one repository through its PushToAction's
 * helper, passing false as the helper's third argument.
 */
package norterex;

import java.util.Collections;

class PushToTask extends ContentComponent {

  final RepositoryInfo info;
  final RefName2 ref;
  final PushToAction action;

  PushToTask(PushToAction action, String label, RepositoryInfo info, RefName2 ref) {
    super(label);
    this.action = action;
    this.info = info;
    this.ref = ref;
  }
  @Override
  protected void run() {
    action.helper.push(info, Collections.singletonList(ref), false);
  }
}
