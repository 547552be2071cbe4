/*
 * Callback that receives RepositoryId values one at a time.
 */
package norterex;

public interface Consumer {

	 void accept(RepositoryId value);

}
