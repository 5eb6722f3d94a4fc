/*
 * afinal SQLite row keyed by its @Id field that holds one long date, exposed read-only.
 */
package expression.app.ylongly7.com.expressionmaker.bean;

import net.tsz.afinal.annotation.sqlite.Id;

public class NoAdBean {
    @Id
    private int id;
    private long date;

    public long getDate() {
        return date;
    }
}
