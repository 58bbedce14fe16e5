/*
 * Converts between byte arrays and objects whose fields carry P2PMsgProtocolAnnotation, using
 * reflection. A field's byte offset is the sum of the lengths of all annotations with a smaller
 * seq, and a record's size is the sum of all lengths, so each class has one fixed layout.
 * parseToObj creates an instance and fills each field from its slice; parseToObjList cuts input
 * into record-sized slices and parses each; buildObj and getBytes go the other way. Unsupported
 * types and short input yield null with a warning rather than an exception.
 */
package arz.comone.p2pcry;

import arz.comone.utils.Llog;
import arz.comone.utils.ValidatorUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class  P2PMsgParser {

    /**
     * Shared instance; the shown methods change no fields, so one object serves all callers.
     */
    public static P2PMsgParser instance = new P2PMsgParser();

    private String encode = "gbk";

    private int LITTLE_MODE = 0;
    private int LARGE_MODE = 1;

    private int data_mode = LITTLE_MODE;

    /**
     * Reads bytes 0 to revLength - 1 inclusive as one value of clazz, ignoring annotations; for
     * example, revLength 4 with Integer.class reads bytes 0..3. Returns null if the array is not
     * longer than revLength - 1 or the type is unsupported.
     */
    public <T> Object parseToObj(byte[] dataBytes, Class<T> clazz, int revLength) {

        return getValue(dataBytes, clazz, 0, revLength - 1);
    }

    public <T>  List<T> parseToObjList(byte[] dataBytes, Class<T> clazz) {
        List<T> objList = new ArrayList<T>();

        // Record size from the class's annotations; for example, lengths 4, 2 and 10 make 16-byte
        // records starting at 0, 16, 32 and so on.
        int allLength = getAllLength(ReflectionUtil.getAnnotionList(clazz, P2PMsgProtocolAnnotation.class));

        for (int i = 0; i < dataBytes.length; i += allLength) {
            byte[] bytes = BytesBuilder.getDataBytes(dataBytes, i, i + allLength - 1);
            Llog.info("getDataBytes return: "+ Arrays.toString(bytes));
            T obj = parseToObj(bytes, clazz);
            // Classes that cannot be instantiated give null and are skipped, so the list can be
            // shorter than the number of records.
            if(obj != null) {
                objList.add(obj);
            }
        }

        return objList;
    }

    public <T> T parseToObj(byte[] dataBytes, Class<T> clazz) {

        Llog.wm("\u65b0\u8fc1\u79fb\u7684  \u900f\u660e\u901a\u9053\u6d88\u606f\u89e3\u6790\u7c7b");

        Object newObj = null;
        try {
            // Needs an accessible no-argument constructor; any failure returns null.
            newObj = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        List<Field> fields = ReflectionUtil.getFieldsByAnnotion(newObj, P2PMsgProtocolAnnotation.class);
        List<P2PMsgProtocolAnnotation> annoList = ReflectionUtil.getAnnotionList(newObj, P2PMsgProtocolAnnotation.class);

        if(!ValidatorUtil.isEmpty(fields)) {
            Object value;
            for (Field field : fields) {
                P2PMsgProtocolAnnotation annotation = field.getAnnotation(P2PMsgProtocolAnnotation.class);
                // A field whose slice lies beyond the data gets null.
                value = getValue(dataBytes, annotation,annoList);
                ReflectionUtil.setObjetField(newObj, field.getName(), value);
            }
        }

        return (T) newObj;
    }

    public byte[] buildObj(Object obj) {
        List<Field> fields = ReflectionUtil.getFieldsByAnnotion(obj, P2PMsgProtocolAnnotation.class);
        List<P2PMsgProtocolAnnotation> annoList = ReflectionUtil.getAnnotionList(obj, P2PMsgProtocolAnnotation.class);

        // The output is sized to the full record, so fields are placed by offset rather than
        // appended.
        int length = getAllLength(annoList);

        byte[] dataBytes = new byte[length];

        if(!ValidatorUtil.isEmpty(fields)) {
            Object value;
            for (Field field : fields) {
                P2PMsgProtocolAnnotation annotation = field.getAnnotation(P2PMsgProtocolAnnotation.class);
                Object objValue = ReflectionUtil.getValueByFieldName(obj, field.getName());
                // The value is first converted to the annotation's declared type, so buildPara can
                // pick the encoding by runtime class.
                value = ReflectionUtil.convertToType(objValue, annotation.type());
                byte[] nowData = buildPara(value, annotation.length());
                int index = getIndex(annotation, annoList);
                // Exactly annotation.length() bytes are copied, so buildPara's result must be at
                // least that long; two annotations with the same seq get the same offset, and the
                // later field overwrites the earlier one.
                System.arraycopy(nowData, 0, dataBytes, index, annotation.length());
            }
        }

        return dataBytes;
    }


    public byte[] buildPara(Object obj, int length) {
        Object value = obj;
        byte[] result = null;

        // Dispatches on the runtime class of obj; byte arrays are returned as they are, with no
        // trimming or padding to length.
        if(byte[].class == obj.getClass() || Byte[].class == obj.getClass()) {
            result = (byte[])value;
        } else if(int.class == obj.getClass() || Integer.class == obj.getClass()) {
            result = BytesBuilder.intToBytes((Integer)value, length);
        } else if(long.class == obj.getClass() || Long.class == obj.getClass()) {
            result = BytesBuilder.longToBytes((Long)value, length);
        } else if(float.class == obj.getClass() || Float.class == obj.getClass()) {
            result = BytesBuilder.floatToBytes((Float)value);
        } else if(String.class  == obj.getClass()) {
            result = BytesBuilder.strToBytes((String)value, length);
        } else if(int[].class == obj.getClass()) {
            int[] temp = (int[])value;
            // Each int fills 4 bytes at every fourth position, and positions past the array's end
            // get 0; for example, length 8 with {7} encodes 7 in bytes 0..3 and 0 in bytes 4..7.
            result = new byte[length];
            for(int i=0; i<length; i++) {
                if(i%4 ==0) {
                    int ele = 0;
                    if(i/4<temp.length) {
                        ele = temp[i/4];
                    }
                    byte[] bytes = BytesBuilder.intToBytes(ele, 4);
                    System.arraycopy(bytes, 0, result, i, 4);
                }
            }
        } else if(Integer[].class == obj.getClass()) {
            Integer[] temp = (Integer[])value;
            result = new byte[length];
            for(int i=0; i<length; i++) {
                if(i%4 ==0) {
                    Integer ele = 0;
                    if(i/4<temp.length) {
                        ele = temp[i/4];
                    }
                    byte[] bytes = BytesBuilder.intToBytes(ele.intValue(), 4);
                    System.arraycopy(bytes, 0, result, i, 4);
                }
            }
        } else {
            // Unsupported types return null.
            Llog.waring("the type is not support, the type is " + obj.getClass());
        }

        return result;
    }

    /**
     * Encodes one field by its annotation's type rather than the value's runtime class, converting
     * through convertToFieldObject first; byte[] fields pass through unconverted.
     */
    public byte[] getBytes(Object obj, Field field) {
        P2PMsgProtocolAnnotation annotation = field.getAnnotation(P2PMsgProtocolAnnotation.class);
        Object objValue = ReflectionUtil.getValueByFieldName(obj, field.getName());

        byte[] result = null;
        if (byte[].class == annotation.type()) {
            result = (byte[])objValue;
        } else {
            Object value = ReflectionUtil.convertToFieldObject(annotation.type(), field.getName(), objValue);
            if(int.class == annotation.type()) {
                result = BytesBuilder.intToBytes((Integer)value, annotation.length());
            } else if(long.class == annotation.type()) {
                result = BytesBuilder.longToBytes((Long)value, annotation.length());
            } else if(float.class == annotation.type()) {
                result = BytesBuilder.floatToBytes((Float)value);
            } else if(String.class  == annotation.type()) {
                result = BytesBuilder.strToBytes((String)value, annotation.length());
            } else {
                Llog.waring("the type is not support, the type is " + annotation.type());
            }
        }

        return result;
    }

    private Object getValue(byte[] dataBytes, P2PMsgProtocolAnnotation annotation, List<P2PMsgProtocolAnnotation> annoList) {

        Object value = null;
        int index = getIndex(annotation, annoList);
        // Example: earlier fields of lengths 4 and 2 put this field at index 6, so with length 2
        // it needs at least 8 bytes.
        if (dataBytes.length < annotation.length() + index) {
            Llog.waring("the length is not enougth. the index is " + index);
        } else {
            value = getValue(dataBytes, annotation.type(), index, annotation.length() + index - 1);
        }
        return value;
    }

    private <T> Object getValue(byte[] dataBytes, Class<T> clazz, int startIndex, int endIndex) {
        Object value = null;
        // endIndex is inclusive, so the array must be longer than it.
        if (dataBytes.length <= endIndex) {
            Llog.waring("the length is not enougth. the index is " + endIndex);
        } else {

            if(int.class == clazz || Integer.class == clazz) {
                value = BytesBuilder.getIntValue(dataBytes, startIndex, endIndex);
            } else if(float.class == clazz || Float.class == clazz ) {
                value = BytesBuilder.getFloatValue(dataBytes, startIndex, endIndex);
            } else if(long.class == clazz || Long.class == clazz) {
                value = BytesBuilder.getLongValue(dataBytes, startIndex, endIndex);
            } else if(byte[].class == clazz || Byte[].class == clazz) {
                value = BytesBuilder.getDataBytes(dataBytes, startIndex, endIndex);
            } else if(String.class == clazz ) {
                value = BytesBuilder.getStrValue(dataBytes, startIndex, endIndex);
            } else {
                Llog.waring("the type is not support, the type is " + clazz.getName());
            }

        }
        return value;
    }

    private int getIndex(P2PMsgProtocolAnnotation annotation, List<P2PMsgProtocolAnnotation> annoList) {
        int index = 0;
        for(P2PMsgProtocolAnnotation nowAnno : annoList) {
            // Only seq order counts, not list order, and seq values need not be consecutive; for
            // example, seq 1 of length 4, seq 2 of length 2 and seq 5 of length 10 put seq 5 at
            // offset 6.
            if(nowAnno.seq() < annotation.seq()) {
                index += nowAnno.length();
            }
        }
        return index;
    }

    /**
     * Record size, the sum of every annotation's length.
     */
    private int getAllLength(List<P2PMsgProtocolAnnotation> annoList) {
        int index = 0;
        for(P2PMsgProtocolAnnotation nowAnno : annoList) {
            index += nowAnno.length();
        }
        return index;
    }
}
