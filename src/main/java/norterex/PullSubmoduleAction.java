/*
 * Task that pulls one submodule: it builds the submodule's command with true and runs a
 * SubmoduleOperation for it on the context's executor.
 */
package norterex;

import java.util.Collections;

class PullSubmoduleAction extends AbstractTask {

    final SubmoduleItem pullCommand;
    final ActionContext context;

    PullSubmoduleAction(ActionContext context, SubmoduleItem entry) {
        this.context = context;
        pullCommand = entry;
    }

    @Override
    protected void execute() {
        // The task is titled with the submodule-pull text from PullTexts.
        TaskInfo task = new TaskInfo(PullTexts.pullSubmoduleTitle());
        ((ActionContext) context).getExecutor().execute(new SubmoduleOperation(Collections.singletonList(pullCommand.build(true)), true), task);
    }
}
