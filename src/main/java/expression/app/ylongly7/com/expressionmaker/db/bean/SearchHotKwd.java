/*
 * afinal SQLite row keyed by its @Id field that stores one keyword string, with a getter and a
 * setter.
 */
package expression.app.ylongly7.com.expressionmaker.db.bean;

import net.tsz.afinal.annotation.sqlite.Id;

public class SearchHotKwd {
    @Id
    private int id;
    private String kwd;

    public String getKwd() {
        return kwd;
    }

    public void setKwd(String kwd) {
        this.kwd = kwd;
    }
}
