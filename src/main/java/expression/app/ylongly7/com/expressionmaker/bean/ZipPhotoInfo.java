/*
 * Pairs a zip entry with an index and a sub name.
 */
package expression.app.ylongly7.com.expressionmaker.bean;

import java.util.zip.ZipEntry;

public  class ZipPhotoInfo {
    public int index;
    public ZipEntry zipEntry ;
    public String subName ;
}
