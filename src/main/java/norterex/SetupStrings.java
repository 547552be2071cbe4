/*
 * Fixed titles and intro text used by the setup and license wizards and their pages, each returned
 * as a string constant by a static getter.
 */
package norterex;

final class SetupStrings {

   public static String getExecutablesTitle() {
      return "Git & Hg Executables";
   }

   public static String getIntroText() {
      return "NorteRex/Hg requires compatible Git or Mercurial installations on your system. Please specify the paths to your 'git' or 'hg' executables.";
   }

   public static String getSetupTitle() {
      return "Setup NorteRex/Hg";
   }

   public static String getLicenseTitle() {
      return "Setup NorteRex/Hg License";
   }

   public static String getSupportTitle() {
      return "Support";
   }
}
