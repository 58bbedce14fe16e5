/*
 * obj2Str and str2Obj are inverses: writing an object and reading the string back gives an equal
 * copy, which the caller casts to the type it stored.
 */
package arz.comone.dao.sp;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable into a Base64 string of its Java serialization, and back.
 */
public class SerializableUtil {

    public static String obj2Str(Serializable obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream before toByteArray flushes its buffered data; without that the string
        // could come out short.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(obj);
        }
        // NO_WRAP leaves out line breaks, and str2Obj decodes with the same flag.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /** null for a null or empty string, and for a stored class that no longer exists. */
    public static Object str2Obj(String str) throws IOException {
        if (str == null || str.isEmpty()) return null;
        // Corrupt or cut-off text throws IOException to the caller, unlike a missing class.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
