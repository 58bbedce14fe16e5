/*
 * Has one constant, EQUAL, which QueryCondition.toString prints by name.
 */
package arz.comone.beans;

/** How a query condition compares its field with the value. */
public enum ConditionTypeEnum {
    EQUAL
}
