package norterex;

import org.jetbrains.annotations.NotNull;

/** Which two states of a file a compare shows. */
public enum CompareMode {
    WORKING_TREE_VS_HEAD("Working Tree vs. HEAD"),
    WORKING_TREE_VS_INDEX("Working Tree vs. Index"),
    INDEX_VS_HEAD("Index vs. HEAD");

    @NotNull
    private final String title;

    CompareMode(@NotNull String title) {
        this.title = title;
    }

    @NotNull
    public String getTitle() {
        return title;
    }
}
