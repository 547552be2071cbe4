package norterex;

public interface RepositoryHandler extends CommandFactory {
}
