/*
 * After the URL dialog succeeds, builds a filter target from the entered URL with the initial SVN
 * layout. It then runs an InitSubmoduleOperation for the stored submodule on the context's history
 * model, reporting to the callback.
 */
package norterex;

/** Runs the submodule's initialization from the URL entered in its dialog. */
final class SubmoduleUrlCompletion extends AbstractTask {
  final SubmoduleUrlDialog dialog;
  final FilterContext context;
  final SubmoduleDetail submodule;
  final OperationContext options;
  final Formatter ref;
  final TaskInfo callback;

  SubmoduleUrlCompletion(SubmoduleUrlDialog dialog, FilterContext context, SubmoduleDetail submodule, OperationContext options, Formatter ref, TaskInfo callback) {
    this.dialog = dialog;
    this.context = context;
    this.submodule = submodule;
    this.options = options;
    this.ref = ref;
    this.callback = callback;
  }

  @Override
  protected void onSuccess() {
    // getUrl only holds a value after the dialog's saveSettings has run; called earlier, it fails
    // its not-null assertion.
    final RemoteLocation location = RemoteLocation.fromString(dialog.getUrl());
    final FilterTarget target = new FilterTarget(RemoteRef.of(location), SvnLayout.INITIAL, location);
    context.getHistoryModel().runOperation(new InitSubmoduleOperation(submodule, target, false, false, options, ref, new MessageBuilder()), callback);
  }
}
