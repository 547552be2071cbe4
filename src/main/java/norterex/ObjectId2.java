package norterex;

public interface ObjectId2 {
    String getValue();
}
