package norterex;

public interface BranchDelegate extends CommandRegistry {
}
