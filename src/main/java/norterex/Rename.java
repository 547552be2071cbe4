package norterex;

import org.jetbrains.annotations.NotNull;

public final class Rename {
    @NotNull
    private final FilePath source;
    private final double similarity;

    /** @param similarity how similar the renamed file is to its source, from 0 to 1 */
    public Rename(@NotNull FilePath source, double similarity) {
        this.source = source;
        this.similarity = similarity;
    }

    @NotNull
    public FilePath getSource() {
        return source;
    }

    public double getSimilarity() {
        return similarity;
    }
}
