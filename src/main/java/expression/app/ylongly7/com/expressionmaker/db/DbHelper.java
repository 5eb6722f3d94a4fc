/*
 * Stores and reads the app's local records through afinal's FinalDb: one saved hot-search keyword
 * string, a capped recent-use list, bookmarked marks, and ad-suppression records. The keyword,
 * recent-use and mark writes run inside AsynkCall background callbacks. The readers and the
 * ad-record writes query the database directly on the calling thread. Each method opens its own
 * FinalDb from the given Context, so calls share no connection state, and the lists come back
 * ordered by their date column with the newest first.
 */
package expression.app.ylongly7.com.expressionmaker.db;

import android.content.Context;
import android.view.View;

import expression.app.ylongly7.com.expressionmaker.bean.NoAdBean;
import expression.app.ylongly7.com.expressionmaker.bean.RecentUseBean;
import expression.app.ylongly7.com.expressionmaker.db.bean.SearchHotKwd;
import expression.app.ylongly7.com.expressionmaker.myfavourite.model.MarkBean;
import expression.app.ylongly7.com.expressionmaker.utils.AsynkCall;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;

import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class DbHelper {

    /**
     * Cap on stored recent-use rows; once this many exist, saveRecentUse deletes the oldest row
     * before saving a new url.
     */
    public static final int MAX_RecentUseBean = 25;

    /**
     * Keeps a single keyword row: the first save inserts it, and later saves overwrite the kwd of
     * whichever row findAll returns first, so this method never grows the table past one row.
     */
    public static void saveSearchHotKwd(final Context cxt, final String kwds){


        AsynkCall.Execute(new AsynkCall.Call() {
            @Override
            public void predo() {

            }

            @Override
            public void afterdo() {

            }

            @Override
            public void background() {
                FinalDb db = FinalDb.create(cxt);

                List<SearchHotKwd> hotKwds = db.findAll(SearchHotKwd.class);

                if(hotKwds.size() == 0){
                    SearchHotKwd hotKwd = new SearchHotKwd();
                    hotKwd.setKwd(kwds);
                    db.save(hotKwd);
                }else{
                    SearchHotKwd hotKwd  = hotKwds.get(0);
                    hotKwd.setKwd(kwds);
                    db.update(hotKwd);
                }

            }});
    }

    /**
     * Runs the query on the calling thread; with no saved row it falls back to a built-in
     * comma-separated keyword list instead of returning nothing.
     */
    public static String getSearchHotKwd(Context cxt){
        FinalDb db = FinalDb.create(cxt);
        List<SearchHotKwd> hotKwds = db.findAll(SearchHotKwd.class);
        if(hotKwds.size() == 0){
            String hotKwdDef = "斗图,装逼,哈哈,群主,谢谢,红包,滚,滑稽,哈哈哈,哭,睡觉,污,狗,蘑菇头,晚安,可爱,撤回,666,抱抱,老司机,搞事,猫,金馆长,黄图,王者荣耀,爱你,笑,盗图,蚂蚁,18cm,刷屏,快上车,网友,我要是,我要是不,可,欢迎,不知所措,下班,皮,哈哈哈哈,欺负,大屌萌妹,下班啦,百度,无奈,风好大";
            return hotKwdDef;
        }else{
            return hotKwds.get(0).getKwd();
        }

    }

    /**
     * A url not yet stored is inserted, first dropping the oldest row when 25 already exist, so
     * with 25 rows and a new url the count stays at 25. A url already stored only gets its date
     * refreshed, which moves it to the top of getRecentUseBean.
     */
    public static void  saveRecentUse(final Context cxt, final RecentUseBean bean){

        AsynkCall.Execute(new AsynkCall.Call() {
            @Override
            public void predo() {

            }

            @Override
            public void afterdo() {

            }

            @Override
            public void background() {
                FinalDb db = FinalDb.create(cxt);

                // Ascending order puts the oldest row at index 0, which is the one removed when
                // the cap is hit.
                List<RecentUseBean> beans = db.findAll(RecentUseBean.class,"date asc");
                String url = bean.getUrl();
                // escape quotes for the SQL string literal
                if(url != null)
                    url = url.replace("'", "''");
                List<RecentUseBean> has = db.findAllByWhere(RecentUseBean.class,"url =  '"+url+"'");
                if(has.size()==0){
                    if(beans.size() >= MAX_RecentUseBean){
                        RecentUseBean tobedelete = beans.get(0);
                        db.delete(tobedelete);
                    }
                    db.save(bean);
                }else{
                    RecentUseBean hasone = has.get(0);
                    hasone.setDate(StaticMethod.getCurentDateAsFileName());
                    db.update(hasone);
                }
            }});

    }

    public static List<RecentUseBean> getRecentUseBean(Context cxt){
        FinalDb db = FinalDb.create(cxt);

        return db.findAll(RecentUseBean.class,"date desc");
    }

    /**
     * Uses the same insert-or-touch logic as saveRecentUse, keyed on urlorpath but with no cap.
     * The listener is called from afterdo with a null View, so it must not use its argument.
     */
    public static void  saveMark(final Context cxt, final MarkBean bean, final View.OnClickListener onsave){

        AsynkCall.Execute(new AsynkCall.Call() {
            @Override
            public void predo() {

            }

            @Override
            public void afterdo() {
                onsave.onClick(null);
            }

            @Override
            public void background() {
                FinalDb db = FinalDb.create(cxt);
                List<MarkBean> beans =  db.findAll(MarkBean.class,"date asc");

                String urloar = bean.getUrlorpath();
                // escape quotes for the SQL string literal
                if(urloar != null)
                    urloar = urloar.replace("'", "''");
                List<MarkBean> has = db.findAllByWhere(MarkBean.class,"urlorpath =  '"+urloar+"'");
                if(has.size()==0)
                db.save(bean);
                else{
                    MarkBean one = has.get(0);
                    one.setDate(StaticMethod.getCurentDateAsFileName());
                    db.update(one);
                }
            }});

    }

    public static List<MarkBean> getMarkBean(Context cxt){
        FinalDb db = FinalDb.create(cxt);

        return db.findAll(MarkBean.class,"date desc");
    }

    /**
     * Deletes on the calling thread; because id is an int, the quoted literal holds only digits
     * and possibly a minus sign.
     */
    public static void delectMark(Context cxt,int id){
        FinalDb db = FinalDb.create(cxt);
        db.deleteByWhere(MarkBean.class," id = '"+id+"'");
    }


    /**
     * Ads show when there is no NoAdBean or when the newest one is more than seven days old. The
     * window 7*24*3600*1000 is 604800000 ms, which fits in an int before it is widened for the
     * long subtraction; a record saved three days ago gives 259200000, so the result is false.
     */
    public static boolean getShowAd(Context cxt){
        FinalDb db = FinalDb.create(cxt);

        List<NoAdBean> three = db.findAll(NoAdBean.class,"date desc");
        if( three.size() == 0 ){
            return true;
        }
        NoAdBean one = three.get(0);
        long date = one.getDate();
        Date now = new Date();
        long nowt = now.getTime();
        if((nowt - date) > 7*24*3600*1000){
            return true;
        }else {
            return false;
        }

    }

    /**
     * Returns the newest record by date, or null when none exists.
     */
    public static NoAdBean getNoAdBean(Context cxt){
        FinalDb db = FinalDb.create(cxt);

        List<NoAdBean> three = db.findAll(NoAdBean.class,"date desc");
        if( three.size() == 0 ){
            return null;
        }
        NoAdBean one = three.get(0);
        return one;
    }
    /**
     * Writes on the calling thread, unlike the keyword, recent-use and mark saves.
     */
    public static void saveNoAdBean(Context cxt,NoAdBean bean){

        FinalDb db = FinalDb.create(cxt);
        db.save(bean);


    }

    public static void updateNoAdBean(Context cxt,NoAdBean bean){

        FinalDb db = FinalDb.create(cxt);
        db.update(bean);

    }

}
