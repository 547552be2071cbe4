package norterex;

public interface RepositoryAccessor {
    RepositoryHandle getRepository(final boolean p0, final OwnerWindow p1);

    RepositoryView getView(final Location p0, final int p1, final OwnerWindow p2);
}
