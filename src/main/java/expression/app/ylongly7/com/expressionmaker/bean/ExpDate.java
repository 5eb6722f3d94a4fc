/*
 * Holds one expression entry's names, description and date, with equality and hash taken from
 * showname alone.
 */
package expression.app.ylongly7.com.expressionmaker.bean;

public  class ExpDate {
    public ExpDate(String showname_u, String fname, String fname2,String describe,String date) {
        this.showname = showname_u;
        this.filename = fname;
        this.thumbfilename = fname2;
        this.describe = describe;
        this.date  = date;
    }

    public String showname;
    public String filename;
    public String thumbfilename;
    public String describe;
    public String date;



    @Override
    public int hashCode() {
        return showname.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ExpDate && showname.equals(((ExpDate) obj).showname);
    }
};
