/*
 * Factory provider that also takes a priority when creating a factory.
 */
package norterex;

public interface PrioritizedFactoryProvider extends CommandFactoryProvider {
  CommandFactory2 create ( Location repository, int priority );
}
