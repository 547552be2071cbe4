/*
 * Receives an operation to run; DialogTaskStarter implements it.
 */
package norterex;

public interface ModelConsumer {
    void accept(Operation operation);
}
