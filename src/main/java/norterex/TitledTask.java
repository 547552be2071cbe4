/*
 * Background task with a title fixed at construction and a description read from the owner panel's
 * selectedLabel each time it is asked.
 */
package norterex;

class TitledTask extends TitledBackgroundTask
{
  final String title;
  final DetailsPanel owner;

  TitledTask(DetailsPanel owner, ClientFactory factory, String title)
  {
    super(factory);
    this.owner = owner;
    this.title = title;
  }

  @Override
  protected String getTitle() {
    return this.title;
  }

  @Override
  protected String getDescription() {
    return this.owner.selectedLabel;
  }
}
