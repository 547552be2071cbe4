package norterex;

public interface SessionFactory extends RepositoryProvider
{
}
