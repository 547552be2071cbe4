/*
 * Completion task for the submodule initialisation dialog. On success it reads the target and the
 * skip and ignore-empty flags from the dialog. It then starts an InitSubmoduleOperation through
 * the context's history model, passing the options, formatter, message builder and task info
 * captured at construction.
 */
package norterex;

final class ModuleActionCompletion extends AbstractTask {
   final InitSubmoduleDialog dialog;
   final FilterContext context;
   final SubmoduleDetail submodule;
   final OperationContext options;
   final Formatter ref;
   final MessageBuilder messageBuilder;
   final TaskInfo callback;

   ModuleActionCompletion(InitSubmoduleDialog dialog, FilterContext controller, SubmoduleDetail submodule, OperationContext options, Formatter ref, MessageBuilder messageBuilder, TaskInfo callback) {
      this.dialog = dialog;
      this.context = controller;
      this.submodule = submodule;
      this.options = options;
      this.ref = ref;
      this.messageBuilder = messageBuilder;
      this.callback = callback;
   }

   @Override
   protected void onSuccess() {
      // The dialog values are read only in onSuccess, so they are the ones the user confirmed.
      FilterTarget newURI = this.dialog.getTarget();
      boolean skipGit = this.dialog.isSkipGit();
      boolean ignoreEmpty = this.dialog.isIgnoreEmpty();
      this.context.getHistoryModel().runOperation(new InitSubmoduleOperation(this.submodule, newURI, skipGit, ignoreEmpty, this.options, this.ref, this.messageBuilder), this.callback);
   }
}
