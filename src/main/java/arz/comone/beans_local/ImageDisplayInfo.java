/*
 * A two-field Serializable holder, so it can travel as one object in an Intent extra or Bundle;
 * its accessors keep the field's spelling tilteName.
 */
package arz.comone.beans_local;

import java.io.Serializable;

/** A page to show: its title and URL. */
public class ImageDisplayInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String tilteName;
    private String url;

    public String getTilteName() {
        return tilteName;
    }

    public void setTilteName(String tilteName) {
        this.tilteName = tilteName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
