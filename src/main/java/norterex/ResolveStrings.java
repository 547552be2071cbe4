package norterex;

/**
 * Strings for {@link ResolveAction}.
 */
public class ResolveStrings {
	public static String getName() {
		return "Resolve";
	}

	public static String getButtonLabel() {
		return "Resolve";
	}
}
