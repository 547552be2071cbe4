/*
 * Fixed English texts for the license dialog: titles, labels and descriptions for the trial,
 * licensed commercial use and non-commercial use choices.
 */
package norterex;

final class LicenseTexts implements LicenseInfo {

  /**
   * Single shared instance; the private constructor keeps callers from creating others.
   */
  public static final LicenseInfo INSTANCE = new LicenseTexts();

  private LicenseTexts() {}

  public String getFreeEvaluationTitle() {
    return "Free NorteRex/Hg evaluation for commercial use";
  }

  public String getTrialDescription() {
    return "You may try NorteRex/Hg free of charge for 30 days.";
  }

  public String getRegisteredSupportLabel() {
    return "Registered user, commercial use (support)";
  }

  /**
   * Shown for a purchased license, which covers both commercial and non-commercial use.
   */
  public String getLicensedDescription() {
    return "You have purchased a NorteRex/Hg license and are " +
        "eligible to use NorteRex/Hg for both commercial and " +
        "non-commercial purposes.";
  }

  public String getNonCommercialLabel() {
    return "Non-commercial use only (" + "all features, but no support)";
  }

  public String getNonCommercialDescription() {
    return "You confirm that you will use NorteRex/Hg " +
        "solely for non-commercial purposes.";
  }

  public String getProjectTypePrompt() {
    return "Choose for what types of projects you will use NorteRex/Hg.";
  }
}
