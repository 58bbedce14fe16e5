/*
 * Fixed once built; toString joins name, type and value with spaces, so new QueryCondition(EQUAL,
 * "user_id", 42) prints user_id EQUAL 42.
 */
package arz.comone.beans;

/** One filter of a list query, e.g. user_id EQUAL the current user. */
public class QueryCondition {
    private ConditionTypeEnum type;
    private String name;
    private Object value;

    public QueryCondition(ConditionTypeEnum type, String name, Object value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return name + " " + type + " " + value;
    }
}
