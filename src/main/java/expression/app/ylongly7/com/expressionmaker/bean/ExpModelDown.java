package expression.app.ylongly7.com.expressionmaker.bean;

import net.tsz.afinal.annotation.sqlite.Id;

public class ExpModelDown {
    @Id
    private int id;
    private String filename;
    private String base64bmp;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getBase64bmp() {
        return base64bmp;
    }

    public void setBase64bmp(String base64bmp) {
        this.base64bmp = base64bmp;
    }
}
