/*
 * Reflection helpers that find fields by name or annotation across a class and its superclasses,
 * read and write them, and turn a value into a field's type. Every lookup calls allFields again,
 * which walks the class hierarchy and makes each field accessible. setObjetField sends its value
 * through convertToType before Field.set, so a number of any boxed kind can fill an int, long,
 * float, short or byte field.
 */
package arz.comone.p2pcry;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Field access for P2PMsgParser. Every method takes an object or its Class; fields of super
 * classes are included.
 */
public class ReflectionUtil {

    /**
     * Subclass fields come before superclass fields, and static fields are included. Within one
     * class the order is whatever getDeclaredFields gives, and the JDK does not fix that order.
     * Passing a Class object scans that class itself, not java.lang.Class.
     */
    private static List<Field> allFields(Object objOrClass) {
        Class<?> clazz = objOrClass instanceof Class ? (Class<?>) objOrClass : objOrClass.getClass();
        List<Field> fields = new ArrayList<>();
        for (; clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * The walk starts at the subclass, so a subclass field hides a superclass field of the same
     * name. Null means no field has that name.
     */
    private static Field findField(Object obj, String name) {
        for (Field field : allFields(obj)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        return null;
    }

    public static <A extends Annotation> List<A> getAnnotionList(Object objOrClass, Class<A> annotationClass) {
        List<A> annotations = new ArrayList<>();
        // One annotation per annotated field, in the same order as getFieldsByAnnotion returns the
        // fields.
        for (Field field : getFieldsByAnnotion(objOrClass, annotationClass)) {
            annotations.add(field.getAnnotation(annotationClass));
        }
        return annotations;
    }

    public static List<Field> getFieldsByAnnotion(Object objOrClass, Class<? extends Annotation> annotationClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : allFields(objOrClass)) {
            if (field.isAnnotationPresent(annotationClass)) {
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * A null value leaves a primitive field as it is.
     */
    public static void setObjetField(Object obj, String fieldName, Object value) {
        Field field = findField(obj, fieldName);
        // If there is no such field, the call does nothing. Through convertToType, a null value
        // becomes 0 for an Integer field and "" for a String field.
        if (field == null || (value == null && field.getType().isPrimitive())) {
            return;
        }
        try {
            field.set(obj, convertToType(value, field.getType()));
        } catch (IllegalAccessException | IllegalArgumentException e) {
            // A value that convertToType passes through unchanged, such as a String for an int
            // field, makes Field.set throw. The exception is only printed, and the field keeps its
            // old value.
            e.printStackTrace();
        }
    }

    public static Object getValueByFieldName(Object obj, String fieldName) {
        Field field = findField(obj, fieldName);
        try {
            // Primitive values come back boxed. Null stands both for a missing field and for a
            // field that holds null.
            return field == null ? null : field.get(obj);
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    /**
     * Numbers become the boxed form of the wanted type; null becomes 0, or "" for a String.
     */
    public static Object convertToType(Object value, Class<?> type) {
        if (type == String.class) {
            return value == null ? "" : value.toString();
        }
        Number number = value instanceof Number ? (Number) value : null;
        if (value == null) {
            number = 0;
        }
        // Narrowing works as the Number methods do: 3.7 into int gives 3, and 300 into byte gives
        // 44. Types not listed, such as double or Double, get the value back as it is, so null
        // into a Double stays null.
        if (number != null) {
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            } else if (type == long.class || type == Long.class) {
                return number.longValue();
            } else if (type == float.class || type == Float.class) {
                return number.floatValue();
            } else if (type == short.class || type == Short.class) {
                return number.shortValue();
            } else if (type == byte.class || type == Byte.class) {
                return number.byteValue();
            }
        }
        return value;
    }

    public static Object convertToFieldObject(Class<?> type, String fieldName, Object value) {
        return convertToType(value, type);
    }
}
