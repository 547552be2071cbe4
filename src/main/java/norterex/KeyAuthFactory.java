/*
 * Creates a KeyAuthentication for a given key file.
 */
package norterex;

import java.io.File;

public interface KeyAuthFactory {
    KeyAuthentication createKeyAuth(File file);
}
