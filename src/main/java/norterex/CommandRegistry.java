/*
 * Model consumer that accepts operation listeners, a command factory and registered command
 * providers.
 */
package norterex;

public interface CommandRegistry extends ModelConsumer {
  void addListener(OperationBase listener);

  void setFactory(CommandFactory factory);

  void register(CommandProvider provider, TaskInfo request);
}
