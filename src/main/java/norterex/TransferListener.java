/*
 * Reports a transfer by user and URL with its from and to revisions.
 */
package norterex;

public interface TransferListener {
  void reportTransfer(String userName, long fromRev, String urlString, long toRev);
}
