/*
 * Interface for anything that can hand out its message history.
 */
package norterex;

public interface HistoryProvider {

	MessageHistory getHistory();
}
