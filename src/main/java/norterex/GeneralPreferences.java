/*
 * Three boolean flags of the general preferences, exposed through getters only.
 */
package norterex;

public interface GeneralPreferences {

    boolean isShowExecutedCommands();

    boolean isAllowPushedHistoryModification();

    boolean isShowGravatars();
}
