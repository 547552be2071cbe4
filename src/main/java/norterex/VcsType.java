/*
 * Lists three version control kinds, each with a display label returned by getLabel.
 */
package norterex;

public enum VcsType {
    GIT("Git"),
    HG("Mercurial"),
    SVN("SVN");

    private final String label;

    VcsType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

}
