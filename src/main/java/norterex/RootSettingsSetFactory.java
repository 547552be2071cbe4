/*
 * Creates an empty RootSettingsSet when the registry needs a new instance.
 */
package norterex;

final class RootSettingsSetFactory implements PersistableFactory {

   @Override
   public Persistable create() {
      return new RootSettingsSet();
   }
}
