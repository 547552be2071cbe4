/*
 * Builds a fresh RootSettings for data stored under the alias ProjectRootBasedSettings.
 */
package norterex;

final class ProjectRootBasedSettingsFactory implements PersistableFactory {

   @Override
   public Persistable create() {
      return new RootSettings();
   }
}
