/*
 * Progress reporter for the refs details view: it asks to skip once the view is disposed and,
 * after each UI refresh, also updates the view's status.
 */
package norterex;

class DetailsLoadTask extends ProgressReporter
{
  final RefsDetailsView owner;

  DetailsLoadTask(RefsDetailsView owner, FailureHandler uh)
  {
    super(uh);

    this.owner = owner;
  }

  @Override
  protected boolean shouldSkip()
  {
    return owner.isDisposed();
  }

  @Override
  public void refreshUi()
  {
    super.refreshUi();

    owner.statusUpdater.update();
  }
}
