package norterex;

public interface CompareState {
    /**
     * Declares one refresh call for a compare's shown state.
     */
    void refresh();
}
