/*
 * Supplies the texts shown for evaluation, licensed, non-commercial and project-type choices.
 */
package norterex;

public interface LicenseInfo {

    String getFreeEvaluationTitle();

    String getTrialDescription();

    String getRegisteredSupportLabel();

    String getLicensedDescription();

    String getNonCommercialLabel();

    String getNonCommercialDescription();

    String getProjectTypePrompt();
}
