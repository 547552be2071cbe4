/*
 * Contract for getting a command factory for a repository location, which may fail with
 * AppException.
 */
package norterex;

public interface CommandFactoryProvider {
  CommandFactory2 create ( Location repository ) throws AppException;
}
