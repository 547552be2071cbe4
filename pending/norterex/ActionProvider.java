package norterex;

public interface ActionProvider {
    RepositoryHandle create(final boolean p0);
}
