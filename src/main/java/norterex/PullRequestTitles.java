/*
 * Fixed English titles for the create, merge and reject pull request actions, returned
 * untranslated.
 */
package norterex;

class PullRequestTitles {
    public static String createTitle() {
        return "Create Pull Request";
    }

    public static String mergeTitle() {
        return "Merge Pull Request";
    }

    public static String rejectTitle() {
        return "Reject Pull Request";
    }
}
