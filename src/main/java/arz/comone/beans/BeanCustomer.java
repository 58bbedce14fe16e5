/*
 * A serializable profile of three strings; only user_name can be read and only head_img can be
 * changed.
 */
package arz.comone.beans;

import java.io.Serializable;

/** The signed-in customer's profile. */
public class BeanCustomer implements Serializable {
    private static final long serialVersionUID = 1L;
    private String user_id;
    private String user_name;
    private String head_img;

    public String getUser_name() {
        return user_name;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    @Override
    public String toString() {
        // The only place user_id is read; a null field prints as null.
        return "BeanCustomer{user_id='" + user_id + "', user_name='" + user_name + "', head_img='" + head_img + "'}";
    }
}
