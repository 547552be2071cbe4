package norterex;

/** What a {@link ChangeHandler} acts on. */
public interface Entry {
}
