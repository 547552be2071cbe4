/*
 * Callback that receives the name of a changed setting.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface SettingListener {

    void onSettingChanged(@NotNull String name);
}
