/*
 * Menu entry that, when run, pushes a single ref of one repository through its PushAction's
 * helper; repository and ref are fixed at creation.
 */
package norterex;

import java.util.Collections;

class PushTask extends ContentComponent {

  final RepositoryInfo info;
  final RefName2 ref;
  final PushAction action;

  PushTask(PushAction action, String label, RepositoryInfo info, RefName2 ref) {
    super(label);
    this.action = action;
    this.info = info;
    this.ref = ref;
  }
  @Override
  protected void run() {
    action.helper.push(info, Collections.singletonList(ref));
  }
}
