/*
 * Contract for a command run on a repository entry and an object id that reports through a
 * consumer and a callback.
 */
package norterex;

public interface CommandHandler {
    void execute(RepositoryEntry2 entry, ObjectId2 objectId, ModelConsumer consumer, Callback callback);
}
