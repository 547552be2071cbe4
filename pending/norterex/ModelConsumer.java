package norterex;

public interface ModelConsumer {
    void accept(RepositoryOperation operation);
}
