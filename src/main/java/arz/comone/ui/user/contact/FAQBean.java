/*
 * Holds one FAQ entry as a title and content pair that cannot be changed after construction; being
 * Serializable, it can travel in Intent extras and Bundles.
 */
package arz.comone.ui.user.contact;

import java.io.Serializable;

/**
 * 常见问题: 标题与内容
 */
public class FAQBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String content;

    public FAQBean(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "FAQBean{title='" + title + "', content='" + content + "'}";
    }
}
