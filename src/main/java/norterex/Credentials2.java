/*
 * Immutable pair of a user name, which is never null, and a password, which may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Credentials2 {

    private final String userName;
    private final String password;

    public Credentials2(@NotNull String userName, @Nullable String password) {
        this.userName = userName;
        this.password = password;
    }

    @NotNull
    public String getUserName() {
        return userName;
    }

    @Nullable
    public String getPassword() {
        return password;
    }
}
