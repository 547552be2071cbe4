package norterex;

/**
 * Answers license questions for the GitHub provider: expiry comes from the license info;
 * commercial means a valid license state or a recorded evaluation end.
 */
class DirtyCheck implements LicenseInfo3
{
	final LicenseDetails source;
	final SettingsManager owner;

	DirtyCheck( SettingsManager owner, LicenseDetails license )
	{
		this.owner = owner;
		this.source = license;
	}

	public boolean hasExpiry()
	{
		return source.getLicenseInfo().hasExpiry();
	}

	public boolean isCommercial()
	{
		return source.getLicenseState().isValid() || owner.settings.getLicenseSettings().getEvaluationEnd() != null;
	}
}
