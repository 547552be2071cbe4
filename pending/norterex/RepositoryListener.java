package norterex;

public interface RepositoryListener
{
  public void handle (Repository repository);
}
