package norterex;

/** The user's choices for laying out the log graph, handed from the log view to its graph layouter. */
final class LayoutSettings {
}
