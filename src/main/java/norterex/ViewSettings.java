package norterex;

/** The settings of a details view (its layout and what it shows). */
public interface ViewSettings {
}
