/*
 * The private constructor limits instances to these four reset modes, each returning its lowercase
 * name from getValue.
 */
package norterex;

public final class ResetMode extends NamedEnum {
	public static final ResetMode mixed = new ResetMode("mixed");
	public static final ResetMode soft = new ResetMode("soft");
	public static final ResetMode hard = new ResetMode("hard");
	public static final ResetMode merge = new ResetMode("merge");

	private final String value;

	private ResetMode(String value) {
		super(value);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
