/*
 * Holds the source of one bitmap: a file path, a zip file with entry and index, an asset path or
 * Base64 text, plus an int Type.
 */
package expression.app.ylongly7.com.expressionmaker.bean;

import java.util.zip.ZipEntry;

public class BmpPathInfo {
    public int Type;

     public  String filepath;

    public String zipfilepath;
    public int zipfilebmpindex;
    public ZipEntry zipEntry;

    public String assetImgPath;
    public String bmpbase64;
}
