/*
 * A Runnable adapter that calls the given PreferencesAction's execute each time it is run, so the
 * action can be passed wherever a Runnable is expected.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class MacPreferencesHandler implements Runnable {

    final NorteRexLauncher owner;
    private final PreferencesAction action;

    MacPreferencesHandler(@NotNull NorteRexLauncher owner, @NotNull PreferencesAction action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        action.execute();
    }
}
