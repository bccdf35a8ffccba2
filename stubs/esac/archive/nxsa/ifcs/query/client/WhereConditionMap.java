/*
 * Stand-in for the outside query library's WhereConditionMap.
 */
package esac.archive.nxsa.ifcs.query.client;

import java.util.LinkedHashMap;

/**
 * Where conditions in the order put: each key is a column and its operator, each value the
 * operand as SQL writes it (strings in quotes).
 */
public class WhereConditionMap<K, V> extends LinkedHashMap<K, V> {
}
