package norterex;

/** The kind of window whose actions an action group holds; one shared instance per kind. */
final class ActionKind {
}
