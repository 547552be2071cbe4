/*
 * Abstract setup page that passes its title and wizard to SetupPage and adds no behaviour.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public abstract class SkippableSetupPage extends SetupPage {

    protected SkippableSetupPage(@NotNull String title, @NotNull BaseTask wizard) {
        super(title, wizard);
    }
}
