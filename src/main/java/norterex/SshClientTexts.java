/*
 * Supplies fixed English strings for the SSH client choice. Each getter returns a constant, except
 * the help text, which is built from the description.
 */
package norterex;

public final class SshClientTexts {

	public static String getClientName() {
		return "SSH Client";
	}

	public static String getClientDescription() {
		return "If you are using SSH to connect to other Git repositories, select what SSH client to use.";
	}

	/**
	 * Appends a sentence to getClientDescription, so editing the description also changes this
	 * help text.
	 */
	public static String getClientHelpText() {
		return getClientDescription() + " You can change it later in the Preferences.";
	}

	public static String getSystemClientLabel() {
		return "Use system SSH client";
	}

	public static String getNorteRexClientLabel() {
		return "Use NorteRex/Hg as SSH client";
	}

	public static String getNorteRexClientHint() {
		return "easy to set up and use, supports public key and password authentication";
	}

	public static String getSystemClientHint() {
		return "may be harder to configure and use for new users, but is more flexible";
	}
}
