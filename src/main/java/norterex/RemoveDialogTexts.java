/*
 * Fixed English strings for the removal dialogs shown by RemoveUntrackedAction.
 */
package norterex;

public class RemoveDialogTexts {
    public static String getDeleteLocalFilesTitle() {
        return "Delete local files";
    }

    public static String getRemoveTitle() {
        return "Remove";
    }

    public static String getRemoveButtonText() {
        return "Remove";
    }

    public static String getRemoveUntrackedDirectoryMessage(String path) {
        // Example: path a/b gives "Do you really want to remove the untracked directory 'a/b'?".
        return "Do you really want to remove the untracked directory " + '\'' + path + '\'' + '?';
    }

    public static String getDeleteLocalFilesWarning() {
        return "All local files will be deleted and this deletion can't be undone anymore.";
    }
}
