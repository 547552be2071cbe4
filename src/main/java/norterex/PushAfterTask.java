/*
 * Completion task for a PushOperation. It schedules a PushCommand for the operation's targets on
 * the owner's history model, with Push progress info.
 */
package norterex;

class PushAfterTask extends AbstractTask {
  final PushOperation plan;
  final ObjectPushTask owner;

  PushAfterTask(ObjectPushTask owner, PushOperation plan) {
    this.owner = owner;
    this.plan = plan;
  }

  @Override
  protected void execute() {
    this.owner.filterContext.getHistoryModel().schedule(new PushCommand(this.plan.getTargets()), ObjectPushTask.progressFor("Push"));
  }
}
