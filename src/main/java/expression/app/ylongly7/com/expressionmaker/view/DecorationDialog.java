/*
 * Lets the user pick a decoration image from an online catalog with two levels. A top tab strip
 * lists the first-level categories from AdditionImg.addimgCata1. A second tab strip is bound to a
 * ViewPager whose pages are the second-level categories of the selected first-level one, taken
 * from AdditionImg.addimgCata2. show() builds the dialog at 90% of the screen and calls init(),
 * which wires both strips. Selecting a first-level tab swaps in that category's pager adapter.
 * Each page holds a four-column grid filled by an HTTP GET whose JSON "materials" list becomes
 * image URLs. Tapping an image passes its URL to the OnDecorationChoose listener given to show().
 * Two arrow images open tag-cloud popups that jump directly to a category.
 */
package expression.app.ylongly7.com.expressionmaker.view;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.tamic.novate.Novate;
import com.tamic.novate.callback.RxStringCallback;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.additionimg.AdditionImg;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.adapter.GridImgAdapter_IML;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.next.tagview.TagCloudView;

public class DecorationDialog {

    String Tag="DecorationDialog";
    /**
     * Static, so the listener from the latest show() call receives every grid tap and every onadp3
     * call, whichever instance triggered them.
     */
    static OnDecorationChoose onDecorationChoose;
    int index1=0;
    int index2=0;
    /**
     * Holds one pager adapter per first-level category, at the same index as in addimgCata1 and
     * addimgCata2.
     */
    private ArrayList<CatalogItem2IdpgAdapter> cata2adparr;
    ViewPager viewPager;
    ScrollIndicatorView catalog1_scrollIndicatorView;
    ScrollIndicatorView catalog2_scrollIndicatorView;
    private IndicatorViewPager indicatorViewPager;
    ImageView imv1;
    ImageView imv2;
    private View view;
    Activity context;
    private static AdditionImg additionImg;

public static interface  OnDecorationChoose{
   void onchoose(String url);
}

    public CustomDialog show(Activity act,  OnDecorationChoose onc){
        context=act;
        onDecorationChoose=onc;
        CustomDialog dlg=new CustomDialog(act,R.style.selectorDialognodim);
        // Shown before its content is set, so CustomDialog.onCreate has already run and
        // activity_catalog replaces its dlg_body layout.
        dlg.show();
        view=act.getLayoutInflater().inflate(R.layout.activity_catalog,null);
        dlg.setContentView(view);
        Display d=act.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p=dlg.getWindow().getAttributes();
 // Both dimensions are 90% of the display, truncated to int; for example, a 1920-pixel-high
 // display gives a height of 1728.
 p.height=(int)( d.getHeight() * 0.9);
 p.width=(int) ( d.getWidth() * 0.9);
 dlg.getWindow().setAttributes(p);
        // init() must run after setContentView, because it looks up every widget in view.
        init();
        return dlg;
    }
    void  init() {
        catalog1_scrollIndicatorView = (ScrollIndicatorView) view.findViewById(R.id.catalog1_scrollIndicatorView);
        catalog2_scrollIndicatorView = (ScrollIndicatorView) view.findViewById(R.id.catalog2_scrollIndicatorView);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        imv1 = (ImageView) view.findViewById(R.id.imv1);
        imv2 = (ImageView) view.findViewById(R.id.imv2);
        imv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDrop1click();
            }
        });
        imv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDrop2click();
            }
        });
        additionImg = new AdditionImg();

        // TextAdapter records the list size at construction, so the first strip's tab count is
        // fixed at this point.
        catalog1_scrollIndicatorView.setAdapter(new TextAdapter(AdditionImg.addimgCata1));
        float unSelectSize = 10;
        unSelectSize = StaticMethod.dip2px(context, unSelectSize);
        int selectColor = context.getResources().getColor(R.color.common_orange);
        int unSelectColor = context.getResources().getColor(R.color.common_black_3);
        // Selected tabs are drawn in common_orange and the others in common_black_3, with size 19
        // in both states; a 5-unit colour bar marks the selection.
        catalog1_scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(19, 19));
        catalog1_scrollIndicatorView.setScrollBar(new ColorBar(context.getApplicationContext(), selectColor, 5));
        cata2adparr=new ArrayList<>();
        // Builds one adapter for each entry of addimgCata2 and passes its index as id1, so that
        // adapter's pages know which first-level category to fetch.
        for(int i=0;i<AdditionImg.addimgCata2.size();i++){
            CatalogItem2IdpgAdapter idpadp = new  CatalogItem2IdpgAdapter(i,AdditionImg.addimgCata2.get(i));
            cata2adparr.add(idpadp);
        }
        catalog2_scrollIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(19, 19));
        catalog2_scrollIndicatorView.setScrollBar(new ColorBar(context.getApplicationContext(), selectColor, 5));
        catalog1_scrollIndicatorView.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
            @Override
            public void onItemSelected(View selectItemView, int select, int preSelect) {
                // Swaps the pager to the selected first-level category's adapter and returns to
                // its first second-level page.
                indicatorViewPager.setAdapter( cata2adparr.get(select));
                index1=1;
                indicatorViewPager.setCurrentItem(0,true);
            }
        });

        // Pairs the second strip with the ViewPager. cata2adparr.get(0) throws
        // IndexOutOfBoundsException if addimgCata2 is empty.
        indicatorViewPager = new IndicatorViewPager(catalog2_scrollIndicatorView, viewPager);
        indicatorViewPager.setAdapter( cata2adparr.get(0));
        indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, final int currentItem) {
                Log.i(Tag,"  "+preItem+"   "+ currentItem);
               CatalogItem2IdpgAdapter idpadp = (CatalogItem2IdpgAdapter) indicatorViewPager.getAdapter();
                // Records the page now shown in the pager.
                index2=currentItem;
                if(preItem==0){
                    if(preItem>currentItem){
                        Log.i(Tag,"left");
                    }
                }

            }
        });

    }

    /**
     * Opens a small dialog holding a tag cloud of the given titles, positioned at the anchor view
     * v. Tapping a tag runs the caller's listener and then closes the popup.
     */
    private void showPopCatalogview(View v, List<String> tags, final TagCloudView.OnTagClickListener taglis){
       final  CustomDialog ret=new CustomDialog(context,R.style.selectorDialognodim);
        ret.show();
        View contentView=context.getLayoutInflater().inflate(R.layout.catatagpop,null);
        TagCloudView tagcv=(TagCloudView) contentView.findViewById(R.id.tagpop);
        tagcv.setTags(tags);
        tagcv.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                taglis.onTagClick(position);
                ret.dismiss();
            }
        });
        ret.setContentView(contentView);
        int []locs=new int[2];
        v.getLocationInWindow(locs);
        Window window= ret.getWindow();
        WindowManager.LayoutParams lp=window.getAttributes();
        Log.i("main  ",locs[0]+"  "+locs[1]);
        // With TOP|LEFT gravity, lp.x and lp.y are offsets from the window's top-left corner.
        window.setGravity( Gravity.TOP|Gravity.LEFT);
        // Centres a 220dp-wide popup on v. For example, with v at x=500, a width of 60 and 220dp
        // equal to 660px, x = 500 - 330 + 30 = 200.
        lp.x = locs[0]-StaticMethod.dip2px( context,220)/2+v.getWidth()/2;// 新位置X坐标
        // The popup's top aligns with the top of v.
        lp.y = locs[1];// 新位置Y坐标
        window.setAttributes(lp);
    }

    /**
     * Lists the first-level categories; a tap moves the top strip and swaps the pager adapter,
     * mirroring the first-level select listener.
     */
    void onDrop1click() {
        showPopCatalogview(imv1,AdditionImg.addimgCata1,

                new TagCloudView.OnTagClickListener() {
                   @Override
                   public void onTagClick(int position) {
                       catalog1_scrollIndicatorView.setCurrentItem(position,true);
                       indicatorViewPager.setAdapter( cata2adparr.get(position));
                       indicatorViewPager.setCurrentItem(0,true);
                   }
               });
    }

    void onDrop2click() {
        // This local shadows the field and holds the currently selected first-level index, so the
        // popup lists that category's second-level titles.
        int index1=catalog1_scrollIndicatorView.getCurrentItem();
        showPopCatalogview(imv2,
cata2adparr.get(index1).getTitles() ,
                new TagCloudView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position) {
                        catalog2_scrollIndicatorView.setCurrentItem(position,true);
                        // Tag positions match pager positions because getTitles copies datas in
                        // order.
                        indicatorViewPager.setCurrentItem(position,true);
                    }
                });
    }

    class CatalogItem2{
        public String title2;
    }
    /**
     * Supplies the first-level tabs; its count is taken once from the list given at construction.
     */
    private class TextAdapter extends Indicator.IndicatorAdapter {
        private List<String> texts;
        private final int count;
        public TextAdapter( ArrayList<String> texts) {
           count=texts.size();
            this.texts=texts;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // The root of tab_top is cast to TextView, so that layout must have a TextView as
                // its root.
                convertView = context.getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(texts.get(position));
            return convertView;
        }
    }
    /**
     * Serves the second-level tabs and pages for one first-level category, whose index is id1.
     */
    class CatalogItem2IdpgAdapter extends  IndicatorViewPager.IndicatorViewPagerAdapter {
        private final int count;

        /**
         * 当前页的标签名List
         */
        List<String> datas = new ArrayList<>();
        int id1;
        public CatalogItem2IdpgAdapter( int id1,ArrayList<String> datas) {
            this.id1=id1;
            count = datas.size();
            this.datas = datas;
        }

        /**
         * Returns a copy, so the popup cannot change this adapter's titles.
         */
        public List<String> getTitles() {
            List<String> ret=new ArrayList<>();
            for(int i=0;i<datas.size();i++){
                ret.add(datas.get(i));
            }
            return  ret;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getViewForTab(int tabPosition, View convertView, ViewGroup container) {
            if (convertView == null) {

                convertView = context.getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(datas.get(tabPosition));
            return convertView;
        }

        @Override
        public  View getViewForPage(int position, View convertView, ViewGroup container) {
            ViewHolder   holder=null;
            if (convertView == null) {
                convertView = context.getLayoutInflater().inflate(R.layout.fragment_tabmain_item, container, false);
                holder=new ViewHolder();
                holder.gridView = (RecyclerView) convertView.findViewById(R.id.gridview);
                holder.imgurldata=new ArrayList<>();
                // The adapter is given imgurldata itself; startFetch fills that same list and
                // notifies the adapter, so neither may be replaced by a new object.
                holder._gridadapter = new GridImgAdapter_IML(context, holder.imgurldata, StaticMethod.getScreenWidth(context),4);
                holder.gridView.setAdapter(holder._gridadapter);
                final ViewHolder newHolder = holder;
                holder.gridView.addOnScrollListener ( new  RecyclerView.OnScrollListener(){
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        StaticMethod.isSlideToBottom(newHolder.gridView);
                    }

                });

                holder._gridadapter.setOnItemClickListener(new GridImgAdapter_IML.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int Position) {
                      // Position indexes imgurldata directly, the same list the adapter displays.
                      onDecorationChoose.onchoose(newHolder.imgurldata.get(Position));
                    }
                });
                // The holder is stored on the view so that a recycled view reaches its grid
                // without new lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

             holder._gridadapter.clear();
            holder.startFetch(id1,position);
            return convertView;
        }
        class ViewHolder{
            RecyclerView gridView;
            List<String> imgurldata=new ArrayList<>();
            GridImgAdapter_IML _gridadapter;
            boolean fetchLock=false;
            int pageindex=1;
            String curUrltag="";
            /**
             * Counts this holder's requests. Each startFetch takes the next number, and a response
             * carrying an older number is ignored. For example, page 2 fetches with seq 3, a quick
             * switch to page 5 fetches with seq 4, and the late reply for seq 3 is then dropped.
             */
            int fetchSeq=0;
            public void startFetch(int catalog1Index, final int catalog2Index) {
                // Both category names are URL-encoded before going into the query. catalog1Index
                // is the adapter's id1 and catalog2Index is the page position.
                String catalog1_c = StaticMethod.urlEncoder(AdditionImg.addimgCata1.get(catalog1Index));

                String catalog2_c = AdditionImg.addimgCata2.get(catalog1Index).get(catalog2Index);
                catalog2_c = StaticMethod.urlEncoder(catalog2_c);
                String url = "https://www.pkdoutu.com/maker/material?cate1=" + catalog1_c + "&cate2=" + catalog2_c;
                fetchLock=true;
                final int seq=++fetchSeq;
                // Cleared at once, so the previous category's images disappear while the request
                // is in flight.
                imgurldata.clear();
                _gridadapter.notifyDataSetChanged();

                Map<String, Object> map = new HashMap<>();
                Novate novate = new Novate.Builder(context)
                        .baseUrl("https://www.pkdoutu.com")
                        .skipSSLSocketFactory(false)
                        .build();
                // The parameter map is empty because both categories already sit in the URL's
                // query string. onError and onCancel only clear fetchLock and leave the list
                // empty.
                novate.rxGet(url, map, new RxStringCallback() {
                    @Override
                    public void onError(Object tag, com.tamic.novate.Throwable e) {
                        fetchLock=false;
                    }

                    @Override
                    public void onCancel(Object tag, com.tamic.novate.Throwable e) {
                        fetchLock=false;
                    }

                    @Override
                    public void onNext(Object tag, String response) {
                        if(seq!=fetchSeq) return;//页面已换成别的分类，丢弃旧的回复
                        try {
                            Log.i(Tag, response);
                            // Expects an object with a "materials" array; any parse or cast
                            // failure is caught and logged, and the list keeps whatever it already
                            // held.
                            JSONObject jsonObj = (JSONObject) JSONObject.parse(response);

                            JSONArray jsonarr = jsonObj.getJSONArray("materials");
                            for(int i=0;i<jsonarr.size();i++){
                                JSONObject jsonObject=jsonarr.getJSONObject(i);
                                String path= jsonObject.getString("path");
                                // Each item's "path" is appended to a fixed material URL prefix to
                                // form the image URL shown in the grid.
                                imgurldata.add("https://www.pkdoutu.com/material/"+path);
                            }
                            _gridadapter.notifyDataSetChanged();
                            fetchLock=false;
                    }catch (Exception e){
                            Log.e(Tag,"startSearch " +e.toString());
                        }
            }
                });

        }
        }

        public String getUrltag(int pos) {
            return "";
        }

    }

   private static void onadp2(final Activity act, int id){
        setupadp3(act, id);
}

   private static void setupadp2(final Activity act, int index1) {

    }

   private static void setupadp3(final Activity act, final int detailcg) {

    }

    /**
     * Logs the URL and forwards it to the static listener; it throws NullPointerException if
     * show() has never set one.
     */
    private static void onadp3(String url) {

        Log.i("tag ",url);
        onDecorationChoose.onchoose(url);
    }

}
