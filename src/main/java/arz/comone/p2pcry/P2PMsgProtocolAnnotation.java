/*
 * Runtime field annotation giving each field's wire type, ordering key and byte length; the
 * defaults are int and one byte.
 */
package arz.comone.p2pcry;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface  P2PMsgProtocolAnnotation {

    Class type() default int.class;

    int seq();

    int length() default 1;
}
