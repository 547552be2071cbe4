package norterex;

import java.util.HashMap;
import java.util.Map;

class TrieNode {
    final Map<String, TrieNode> children = new HashMap<String, TrieNode>();
    /** -1 if there is no ref spec that terminates here. */
    int index = -1;

}
