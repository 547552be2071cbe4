package norterex;

import java.util.Collections;

class PullSubmoduleAction extends AbstractTask {

    final SubmoduleEntry pullCommand;
    final ActionContext context;

    PullSubmoduleAction(ActionContext context, SubmoduleEntry entry) {
        this.context = context;
        pullCommand = entry;
    }

    @Override
    protected void execute() {
        TaskInfo task = new TaskInfo(PullTexts.pullSubmoduleTitle());
        ((ActionContext) context).runner.getExecutor().execute(new SubmoduleOperation(Collections.singletonList(pullCommand.build(true)), context.repositoryRef), task);
    }
}
