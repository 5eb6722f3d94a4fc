/*
 * Wraps FinalDb access for ExpModelDown and AlbumPage1Bean records. One instance is kept and
 * reused, and each method opens the database from the stored context. ExpModelDown rows are
 * matched by filename, AlbumPage1Bean rows by AlbumPage1Bean.equals.
 */
package expression.app.ylongly7.com.expressionmaker.bean;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class DBTool {
    private static DBTool ourInstance ;
    private final Context context;

    /**
     * Not synchronized; the context from the first call is kept and later contexts are ignored.
     */
    public static DBTool getInstance(Context context) {
        if (ourInstance==null) {
            ourInstance = new DBTool(context);
        }
        return ourInstance;
    }

    private DBTool(Context context) {
        this.context = context;
    }

    public void addExpModelInfo(ExpModelDown expmodel){
        FinalDb db = FinalDb.create(context);

        if (!existExpModelInfo(expmodel)) {
            db.save(expmodel);
        }
    }

    /**
     * Loads every row and compares filenames with equals, so it expects every stored row to have a
     * filename; cost grows with the table size.
     */
    public boolean existExpModelInfo(ExpModelDown expmodel){
        boolean flag = false;
        FinalDb db = FinalDb.create(context);

        for (ExpModelDown expmodel2  : db.findAll(ExpModelDown.class)) {
            if (expmodel2.getFilename().equals(expmodel.getFilename())) {
                flag = true;
            }

        }
        return flag;
    }

    /**
     * A null fname becomes the text "null" through String.valueOf, so it matches a row whose
     * filename is that text.
     */
    public boolean existExpModelDownByFname(String fname){
        FinalDb db = FinalDb.create(context);
        // quotes are doubled so the name stays inside the SQL literal
        List<ExpModelDown> li = db.findAllByWhere(ExpModelDown.class,"filename = '"+String.valueOf(fname).replace("'", "''")+"'");
        return li.size()>0;
    }

    public List<ExpModelDown> getAllExpModelDown(){
        FinalDb db = FinalDb.create(context);
        return db.findAll(ExpModelDown.class);
    }

    /**
     * Returns one entry per row in findAll order, keeping null values.
     */
    public List<String> getAllExpModelDownB64Bmp() {
        FinalDb db = FinalDb.create(context);
        List<ExpModelDown> ret =  db.findAll(ExpModelDown.class);
        List<String> li = new ArrayList<>();
        for (ExpModelDown expmodel :ret) {
            String s = expmodel.getBase64bmp();
            li.add(s);
        }
        return li;
    }

    /**
     * Deletes every row with that filename; no match does nothing.
     */
    public void delectExpModelDownByFilename(String filename) {

        FinalDb db = FinalDb.create(context);
        // quotes are doubled so the name stays inside the SQL literal
        List<ExpModelDown> li = db.findAllByWhere(ExpModelDown.class,"filename = '"+String.valueOf(filename).replace("'", "''")+"'");

        for (ExpModelDown expmodel2  : li) {

                db.delete(expmodel2);

        }
    }

    /**
     * data is read once before the loop, so two equal beans in the input that are not yet stored
     * are both saved as new rows. Equality ignores id and imgcount, so a bean differing only in
     * imgcount goes to update.
     */
    public static void saveAlbumPage1Bean(Context context, List<AlbumPage1Bean> albumPage1Beans) {
        FinalDb db = FinalDb.create(context);
        List<AlbumPage1Bean> data = getAllAlbumPage1Bean(context);

        for (AlbumPage1Bean albumPage1Bean : albumPage1Beans) {
             if (!data.contains(albumPage1Bean)) {


                 db.save(albumPage1Bean);

             } else {
                 db.update(albumPage1Bean);
             }
        }

    }

    public static List<AlbumPage1Bean> getAllAlbumPage1Bean(Context context) {
        FinalDb db = FinalDb.create(context);
        return db.findAll(AlbumPage1Bean.class);
    }
}
