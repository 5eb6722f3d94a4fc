/*
 * Row type for the afinal SQLite mapping, keyed by its @Id field, that exposes a file name and the
 * base64bmp string read-only.
 */
package expression.app.ylongly7.com.expressionmaker.bean;

import net.tsz.afinal.annotation.sqlite.Id;

public class ExpModelDown {
    @Id
    private int id;
    private String filename;
    private String base64bmp;

    public String getFilename() {
        return filename;
    }

    public String getBase64bmp() {
        return base64bmp;
    }
}
