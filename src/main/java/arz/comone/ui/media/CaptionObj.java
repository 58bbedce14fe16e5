/*
 * A serializable holder for a caption in two languages and the name of a movie, filled and read
 * through plain getters and setters.
 */
package arz.comone.ui.media;

import android.text.TextUtils;

import java.io.Serializable;

public class CaptionObj implements Serializable{
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String cnCaption;
    private String enCaption;
    private String movieName;
    private int type ;

    public String getMovieName() {
        // Empty strings come back as null, so callers need only a null check; the setter stores
        // whatever it is given.
        return !TextUtils.isEmpty(movieName) ?  movieName : null;
    }

    public void setMovieName(String movieName) {
        this.movieName = movieName;
    }

    public String getCnCaption() {
        return cnCaption;
    }

    public void setCnCaption(String cnCaption) {
        this.cnCaption = cnCaption;
    }

    public String getEnCaption() {
        return enCaption;
    }

    public void setEnCaption(String enCaption) {
        this.enCaption = enCaption;
    }

    @Override
    public String toString() {
        return "CaptionObj{" +
                "cnCaption='" + cnCaption + '\'' +
                ", enCaption='" + enCaption + '\'' +
                ", movieName='" + movieName + '\'' +
                '}';
    }
}
