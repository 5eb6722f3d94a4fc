/*
 * Persistence bean for a bookmarked image. id is the @Id key, urlorpath holds either a URL or a
 * local path, and date can only be written.
 */
package expression.app.ylongly7.com.expressionmaker.myfavourite.model;

import net.tsz.afinal.annotation.sqlite.Id;

public class MarkBean {
    @Id
    private int id;
    private String urlorpath;
    private String date;

    public int getId() {
        return id;
    }

    public String getUrlorpath() {
        return urlorpath;
    }

    public void setUrlorpath(String urlorpath) {
        this.urlorpath = urlorpath;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
