/*
 * Builds a new, empty LogRootSettings; createRegistry registers it for that class.
 */
package norterex;

final class LogRootSettingsFactory implements PersistableFactory {

	public Persistable create() {
		return new LogRootSettings();
	}
}
