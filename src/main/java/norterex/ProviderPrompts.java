/*
 * Immutable bundle of the texts and the signup address that one provider shows on its account
 * panel. ProviderSettingsPanel reads them for field messages, tooltips and the Create Account
 * link. A null domain hint makes that panel leave out the domain field, and a null suffix leaves
 * the label beside it blank.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProviderPrompts {
	/**
	 * Opened with Program.launch when the Create Account link is clicked; the link exists only on
	 * non-compact panels.
	 */
	private final String signupUrl;
	private final String domainSuffix;
	/**
	 * Also shown as the validation message when the domain field is empty.
	 */
	private final String domainHint;
	private final String userNameHint;
	private final String passwordHint;
	private final String loginHint;
	private final String signupHint;
	private final String passwordTooltip;

	public ProviderPrompts(@NotNull String signupUrl, @Nullable String domainSuffix, @Nullable String domainHint, @NotNull String userNameHint, @NotNull String passwordHint,
	                       @NotNull String loginHint, @NotNull String signupHint, @NotNull String passwordTooltip) {
		this.signupUrl = signupUrl;
		this.domainSuffix = domainSuffix;
		this.domainHint = domainHint;
		this.userNameHint = userNameHint;
		this.passwordHint = passwordHint;
		this.loginHint = loginHint;
		this.signupHint = signupHint;
		this.passwordTooltip = passwordTooltip;
	}

	@NotNull
	public String getSignupUrl() {
		return signupUrl;
	}

	@Nullable
	public String getDomainSuffix() {
		return domainSuffix;
	}

	@Nullable
	public String getDomainHint() {
		return domainHint;
	}

	@NotNull
	public String getUserNameHint() {
		return userNameHint;
	}

	@NotNull
	public String getPasswordHint() {
		return passwordHint;
	}

	@NotNull
	public String getLoginHint() {
		return loginHint;
	}

	@NotNull
	public String getSignupHint() {
		return signupHint;
	}

	@NotNull
	public String getPasswordTooltip() {
		return passwordTooltip;
	}
}
