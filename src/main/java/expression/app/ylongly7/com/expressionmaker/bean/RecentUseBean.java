/*
 * Persistence bean for a recently used item. The @Id field id is the row key. url, type and date
 * are plain strings, and date can only be written.
 */
package expression.app.ylongly7.com.expressionmaker.bean;

import net.tsz.afinal.annotation.sqlite.Id;

public class RecentUseBean {
    @Id
    private int id;
    private String url;
    private String type;
    private String date;

    public enum UseType {
        /**
         * The type field is a String; this enum is not used by any field of the class.
         */
        TP_ASSET
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
