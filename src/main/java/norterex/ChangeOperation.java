package norterex;

public interface ChangeOperation {
   void apply(RepositoryEntry entry, RefPair revisions, ModelConsumer repository, Callback fileSet);
}
