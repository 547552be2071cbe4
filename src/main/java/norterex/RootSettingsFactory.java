/*
 * Creates an empty RootSettings for entries registered under the RootSettings name.
 */
package norterex;

final class RootSettingsFactory implements PersistableFactory {

   @Override
   public Persistable create() {
      return new RootSettings();
   }
}
