/*
 * Creates empty GitHubSettings bound to one configuration context, for the settings store to fill
 * when it reads.
 */
package norterex;

final class GitHubSettingsFactory implements PersistableFactory {
  final Configuration context;

  GitHubSettingsFactory(Configuration context) {
    this.context=context;
  }

  public Persistable create() {
    return new GitHubSettings(this.context);
  }
}
