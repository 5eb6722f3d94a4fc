/*
 * Describes one album row stored with FinalDb, with equality built on dir, dirname and
 * previewimgpath only, so id and imgcount never affect it; DBTool relies on this to choose between
 * saving and updating.
 */
package expression.app.ylongly7.com.expressionmaker.bean;

import net.tsz.afinal.annotation.sqlite.Id;

public class AlbumPage1Bean {
    /**
     * Marks the primary key for FinalDb.
     */
    @Id
    private int id;
    public String previewimgpath;
    public String dir;
    public String dirname;
    public int imgcount;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPreviewimgpath() {
        return previewimgpath;
    }

    public void setPreviewimgpath(String previewimgpath) {
        this.previewimgpath = previewimgpath;
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getDirname() {
        return dirname;
    }

    public void setDirname(String dirname) {
        this.dirname = dirname;
    }

    public int getImgcount() {
        return imgcount;
    }

    public void setImgcount(int imgcount) {
        this.imgcount = imgcount;
    }

    @Override
    public int hashCode() {
        // Replaces null string fields with "" as a side effect, so reading a field after hashing
        // gives "" instead of null. Hashing the joined string lets different splits collide, e.g.
        // dir "a" with dirname "bc" and dir "ab" with dirname "c"; equals checks each field to
        // tell them apart.
        if (dir == null) {
            dir = "";
        }
        if (dirname == null) {
            dirname = "";
        }
        if (previewimgpath == null) {
            previewimgpath = "";
        }
        return (dir + dirname + previewimgpath).hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AlbumPage1Bean)) return false;
        AlbumPage1Bean o = (AlbumPage1Bean) obj;
        // hashCode() turns null fields into ""
        return hashCode() == o.hashCode() && dir.equals(o.dir) && dirname.equals(o.dirname) && previewimgpath.equals(o.previewimgpath);
    }
}
