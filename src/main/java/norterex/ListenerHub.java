package norterex;

/** The remote settings of a repository that the push actions are made with. */
public interface ListenerHub {
}
