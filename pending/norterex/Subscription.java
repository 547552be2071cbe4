package norterex;

public interface Subscription extends RowStyle {

}
