/*
 * Screen for choosing the source image to edit: a ViewPager holds four prebuilt views (album,
 * classic templates, white pad and sorry templates), and four buttons switch among them while
 * highlighting themselves. A photo picked from the album page or from the system picker is stored
 * as a file path in BitmapPort under bmpname_EDT_BMP_ORI, and EditImgActivity is opened to edit
 * it. The back key is routed through onKeyBack, which is set only when the album page is chosen,
 * so the album can step back inside itself before the screen closes.
 */
package expression.app.ylongly7.com.expressionmaker;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;

import expression.app.ylongly7.com.expressionmaker.activity.MBaseActivity;
import expression.app.ylongly7.com.expressionmaker.bean.BmpPathInfo;
import expression.app.ylongly7.com.expressionmaker.db.DbHelper;
import expression.app.ylongly7.com.expressionmaker.edit.BitmapPort;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.AlbumView;
import expression.app.ylongly7.com.expressionmaker.view.ClassicalExpView;
import expression.app.ylongly7.com.expressionmaker.view.CustomDialog;
import expression.app.ylongly7.com.expressionmaker.view.NoScrollViewPager;
import expression.app.ylongly7.com.expressionmaker.view.RecentView;
import expression.app.ylongly7.com.expressionmaker.view.SorryTemplatesView;
import expression.app.ylongly7.com.expressionmaker.view.WhitePadView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.next.tagview.TagCloudView;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.makepre)
public class MakePreActivity extends MBaseActivity {


    /**
     * Pages are selected by the button handlers with setCurrentItem and smooth scrolling turned
     * off; the indexes follow the view order built in init.
     */
    @ViewById
    NoScrollViewPager viewPager;
    @ViewById
    Button button_native;
    @ViewById
    Button button_classic;
    @ViewById
    Button button_whitepad;
    @ViewById
    Button button_textmovie;



    static final String Tag= "MakePreActivity";
    private AlbumView albumView;
    private ClassicalExpView classicalExpView;
    private WhitePadView whitePadView;
    private SorryTemplatesView sorryTemplatesView;

    /**
     * Shows page 0 and installs a back handler: when the album has a level to return to it steps
     * back, otherwise the screen finishes; either way the key event is reported as not consumed.
     */
    @Click
    void button_native() {
        viewPager.setCurrentItem(0,false);
        onKeyBack=new OnKeyBack(){
            @Override
            public boolean onkeyback() {
                if(albumView.getHasback()){
                    albumView.back();
                }else {
                    StaticMethod.finish(MakePreActivity.this);
                }
                return false;
            }
        };
        selectButton(button_native);
    }

    /**
     * Clearing onKeyBack makes the back key finish the screen on this page.
     */
    @Click
    void button_classic(){
        viewPager.setCurrentItem(1,false);
        onKeyBack=null;
        selectButton(button_classic);
    }

    /**
     * Opens the system image picker instead of switching pages; the result arrives in
     * onActivityResult.
     */
    @Click
    void button_sys() {
        toChoosePic();
    }

    @Click
    void button_whitepad() {
        viewPager.setCurrentItem(2,false);
        onKeyBack=null;
        selectButton(button_whitepad);

    }

    @Click
    void button_textmovie() {
        viewPager.setCurrentItem(3,false);
        onKeyBack=null;
        selectButton(button_textmovie);
    }



    void replaceView(View v){
    }

   /**
    * Resets all four buttons to common_white_e and then paints the chosen one common_yellow, so
    * exactly one looks selected. It needs the bound buttons, so it must run after the views exist.
    */
   void selectButton(Button btn){
       button_classic.setTextColor(getResources().getColor(R.color.common_white_e));
       button_native.setTextColor(getResources().getColor(R.color.common_white_e));
       button_whitepad.setTextColor(getResources().getColor(R.color.common_white_e));
       button_textmovie.setTextColor(getResources().getColor(R.color.common_white_e));
        btn.setTextColor(getResources().getColor(R.color.common_yellow));
    }

    /**
     * The order of views added to viewList fixes the page indexes the buttons use: 0 album, 1
     * classic, 2 white pad, 3 sorry templates. The pager starts on page 1 to match the classic
     * button highlight. recentView is created but is not given a page.
     */
    @AfterViews
    void init() {
        albumView=new AlbumView(this);
        classicalExpView=new ClassicalExpView(this);
        whitePadView=new WhitePadView(this);
        recentView=new RecentView(this);
        // The selected value is used directly as a file path; type is only logged.
        albumView.setOnPhotoSelect(new AlbumView.OnPhotoSelect() {
            @Override
            public void onPhotoselect(String type, String value) {
                Log.i("tag",type+"  "+value);
                BmpPathInfo bmpPathInfo=new BmpPathInfo();
                bmpPathInfo.Type = BitmapPort.PATH_TYPE_FILE;
                bmpPathInfo.filepath = value;
                BitmapPort.getInstance().setBmp(BitmapPort.bmpname_EDT_BMP_ORI, bmpPathInfo);
                StaticMethod.JumpActivity(MakePreActivity.this, EditImgActivity.class, 0, 0, true);
            }

        });
        sorryTemplatesView=new SorryTemplatesView(this);
        List<View> viewList = new ArrayList<>();
        viewList.add(albumView.getView());
        viewList.add(classicalExpView.getView());
        viewList.add(whitePadView.getView());
        viewList.add(sorryTemplatesView.getView());
        viewPager.setAdapter(new ViewPagerAdapter(viewList));
        viewPager.setCurrentItem(1,false);

        int cnt=DbHelper.getRecentUseBean(this).size();
        selectButton(button_classic);

    }

    private RecentView recentView;

    /**
     * Null means the back key simply finishes the screen.
     */
    OnKeyBack onKeyBack;

    public interface OnKeyBack{
        boolean onkeyback();
    }

    /**
     * For the back key, a set handler decides the return value; without one the screen finishes
     * and false is returned. Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

                if (onKeyBack!=null)
                    return onKeyBack.onkeyback();
                else
                    StaticMethod.finish(this);
        } else
            return super.onKeyDown(keyCode, event);
        return false;
    }

    /**
     * Shows a dialog with a tag cloud whose x position assumes a 220 dp width centred on the
     * anchor and whose top is level with the anchor. A tag tap forwards the position to taglis and
     * then dismisses the dialog.
     */
    private void showPopCatalogview(View v , List<String> tags, final TagCloudView.OnTagClickListener taglis) {
        final CustomDialog customDialog=new CustomDialog(this,R.style.selectorDialognodim);

        customDialog.show();
        LayoutInflater inflater=getLayoutInflater();
         View view= inflater.inflate(R.layout.catatagpop,null);
         TagCloudView tagCloudView=(TagCloudView)view.findViewById(R.id.tagpop);
         tagCloudView.setTags(tags);
         tagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
             @Override
             public void onTagClick(int position) {
             taglis.onTagClick(position);
             customDialog.dismiss();
             }
         });
         customDialog.setContentView(view);
        int[] xy=new int[2];
        v.getLocationInWindow(xy);
        Window win= customDialog.getWindow();
        WindowManager.LayoutParams lp= win.getAttributes();
        Log.i("main  ",xy[0]+"  "+xy[1]);
        win.setGravity(Gravity.TOP|Gravity.LEFT);
        lp.x= xy[0]-StaticMethod.dip2px(this,(220))/2+v.getWidth()/2;
        lp.y=xy[1];
        win.setAttributes(lp);
    }

    /**
     * Indicator adapter that reports 5 pages: 0 is the inflated recent layout, 1 the album view, 4
     * the sorry templates view, and 2 and 3 a blank new Button. Its constructor also replaces the
     * activity's sorryTemplatesView field, and the tab views are only centred, because titles is
     * never filled here.
     */
    class MAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
        private final int count=5;
        private AlbumView albumView;
        private LinearLayout recentView;
List<String> titles=new ArrayList<>();

        public MAdapter(){
            albumView=new AlbumView(MakePreActivity.this);
            recentView=(LinearLayout) getLayoutInflater().inflate(R.layout.makepre_recent,null);

            sorryTemplatesView=new SorryTemplatesView(MakePreActivity.this);
        }
        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }
            ((TextView) convertView).setGravity(Gravity.CENTER);

            return convertView;
        }

        @Override
        public View getViewForPage(final int position, View convertView, ViewGroup container) {
            Log.i(Tag,"getViewForPage  "+position);
            View v=new Button(MakePreActivity.this);
            switch (position){
                case 0:
                    v=recentView;
                    break;
                case 1:
                    v=albumView.getView();

                    break;
                case 4:
                    v=sorryTemplatesView.getView();
                    break;
                default:
            }


            return v;
        }
    }


    class CatalogItem2 {
        public CatalogItem2(String t2, String u2) {
            urltag = u2;
            title2 = t2;
        }

        public String title2;
        public String urltag;
    }

    class CatalogItem {
        public String title1;
        public ArrayList<CatalogItem2> title2;

        /**
         * Copies the display titles in list order; title2 must be set first or the loop throws.
         */
        public List<String> getTags() {
                List<String> stringList = new ArrayList<>();
                for (int i = 0; i < title2.size(); i++) {
                    stringList.add(title2.get(i).title2);

                }
                return stringList;
            }

    }

    /**
     * Requests any image type through ACTION_GET_CONTENT with request code 1; onActivityResult
     * does not check that code.
     */
    private void toChoosePic(){
        Intent intent = new Intent();
        intent.setType("image/*");   //设置类型，这里为所有图片
        intent.setAction(Intent.ACTION_GET_CONTENT);   //打开相册
        startActivityForResult(intent, 1);
    }

    /**
     * On RESULT_OK the returned URI is converted to a file path, stored in BitmapPort and passed
     * to the editor. Failures inside the try are logged and swallowed, and the superclass is
     * always called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(RESULT_OK==resultCode)
        {
            Uri uri = data.getData();
            Log.i("uri",uri.toString());
            ContentResolver c = getContentResolver();
            //获得URI对应的文件路径
            try {
                String path = StaticMethod.uri2FilePath(this, uri);
                Log.i("MainActivity", "path " + path);
                BmpPathInfo bmpPathInfo=new BmpPathInfo();
                bmpPathInfo.Type = BitmapPort.PATH_TYPE_FILE;
                bmpPathInfo.filepath = path;
                BitmapPort.getInstance().setBmp(BitmapPort.bmpname_EDT_BMP_ORI, bmpPathInfo);
                StaticMethod.JumpActivity(this, EditImgActivity.class,  0, 0,true);
            }catch (Exception e){
                Log.e("Exception",e.getMessage(),e);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Pager over views that are built in advance: instantiateItem adds the view and returns it as
     * the page key, destroyItem removes it, and a null or empty list gives zero pages.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        private List<View> list;

        public ViewPagerAdapter(List<View> viewList) {
            list = viewList;
        }

        @Override
        public int getCount() {
            if (list != null && list.size() > 0) {
                return list.size();
            }
            return 0;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key is the view itself, so a plain identity check is enough.
            return arg0 == arg1;
        }
    }

    /**
     * Tab adapter whose count is fixed from the array length at construction. Arrays.asList is
     * backed by that array, so later writes to its elements change the text shown.
     */
    private class TextAdapter extends Indicator.IndicatorAdapter {
        private final int count;
        private List<String> texts;

        public TextAdapter(String[] strings) {
            count = strings.length;
            texts = Arrays.asList(strings);

        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }
            ((TextView) convertView).setText(texts.get(position));
            return convertView;
        }
    }
}
