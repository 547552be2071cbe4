/*
 * Signals that no Hg executable is set in the preferences, using a fixed message.
 */
package norterex;

public class HgNotConfiguredException extends AppException {
   public HgNotConfiguredException() {
      super ( "Hg executable has not been configured in the preferences." );
   }
}
