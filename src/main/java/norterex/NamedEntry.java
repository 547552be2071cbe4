/*
 * An entry identified by a FilePath and shown under a name; EntryRegistry matches entries by path.
 */
package norterex;

public interface NamedEntry
{
   public FilePath getPath();

   public String getName();
}
