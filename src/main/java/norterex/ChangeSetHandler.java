package norterex;

import java.util.List;

public interface ChangeSetHandler extends TreeChangeListener {

   boolean accept(List children, List childrenToChange, Object context);

   void acceptEnd(List children, List childrenToChange, Object context);
}
