package norterex;

import org.jetbrains.annotations.NotNull;

public interface FilterContext extends ViewContext2 {
    @NotNull
    BranchDelegate getHistoryModel();
}
