package norterex;

public interface Callback {

	void invoke();
}
