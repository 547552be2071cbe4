/*
 * Immutable pair of a submodule status and its RepoInfo, stored as values in StatusCache; the
 * fields are package-visible and are also read directly there.
 */
package norterex;

final class StatusRecord
{
   final SubmoduleInfo status;
   final RepoInfo info;

   StatusRecord( final SubmoduleInfo status, final RepoInfo info ) {
      this.status = status;
      this.info = info;
   }

   public SubmoduleInfo getStatus() {
      return status;
   }

   public RepoInfo getInfo() {
      return info;
   }
}
