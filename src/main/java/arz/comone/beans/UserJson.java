/*
 * A serializable account record, with setters for what the app sends and getters for what it reads
 * back. Only user_id, user_name, login_type and head_img have getters; password, device_id and md5
 * can be set but not read here.
 */
package arz.comone.beans;

import java.io.Serializable;

/**
 * A user account as sent to and returned by the server (login, register, device binding).
 */
public class UserJson implements Serializable {
    private static final long serialVersionUID = 1L;
    private String user_id;
    private String user_name;
    /**
     * Left out of toString, so logging the object does not print it; head_img, device_id and md5
     * are left out too.
     */
    private String password;
    private String login_type;   // "vsnm" name and password, "vstp" phone account
    private String head_img;
    private String device_id;
    private String md5;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    @Override
    public String toString() {
        return "UserJson{user_id='" + user_id + "', user_name='" + user_name + "', login_type='" + login_type + "'}";
    }
}
