/*
 * Lets the user fill in the text lines of a chosen template and turns them into a downloadable
 * GIF. init reads the template id, preview image and placeholder lines from the launching intent's
 * bundle and shows one edit row per placeholder. btn_sorry_make collects the rows' texts and asks
 * DataConnect_Sorry for a result URL in the background. It then downloads that file into the
 * external cache with a percent label and opens the share dialog on the local file. A null URL or
 * a failed download dismisses the dialog and shows a make-failed toast.
 */
package expression.app.ylongly7.com.expressionmaker;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;

import expression.app.ylongly7.com.expressionmaker.activity.MBaseActivity;
import expression.app.ylongly7.com.expressionmaker.file.FileHelper;
import expression.app.ylongly7.com.expressionmaker.sorry.DataConnect_Sorry;
import expression.app.ylongly7.com.expressionmaker.utils.AsynkCall;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.FullyLinearLayoutManager;
import expression.app.ylongly7.com.expressionmaker.view.adapter.SorryEditTextAdapter;

import java.io.File;
import java.util.ArrayList;

import lib.lhh.fiv.library.FrescoImageView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_sorry_make)
public class SorryMakeActivity extends MBaseActivity {
    private static final String Tag = "MainActivity";
    @ViewById
    RecyclerView listView;
    @ViewById
    FrescoImageView image;
    /**
     * Defaults to 1 but is overwritten from the intent bundle in init.
     */
    private int template_id=1;
    private String template_name;
    private SorryEditTextAdapter adapter;
    @ViewById
    ScrollView scrollView;
    @ViewById
    Button button;
    ArrayList<String> sorrytexts=new ArrayList<>();
    private Dialog loading;
    @Click
    void btn_sorry_make(){
        JSONArray jsonArray=new JSONArray();

        // Reads texts from the RecyclerView's attached child views in layout order, and only those
        // rows count. An empty row sends its hint text instead, so untouched rows submit their
        // placeholder.
        RecyclerView.LayoutManager lm= listView.getLayoutManager();
        final String[] texts=new String[lm.getChildCount()];
        for(int i=0;i<lm.getChildCount() ;i++){
            View childview=lm.getChildAt(i);
            SorryEditTextAdapter.MViewHolder mViewHolder=(SorryEditTextAdapter.MViewHolder) listView.getChildViewHolder(childview);
            String text=mViewHolder.edt.getText().toString();
            if(text.equals("")){
                text=mViewHolder.edt.getHint().toString();
            }
            texts[i]=text;
        }


        AsynkCall.Execute(new AsynkCall.Call() {
            String returl=null;
            private TextView progressTextView;

            @Override
            public void predo() {
                loading=StaticMethod.showLoadingBlockWithText(SorryMakeActivity.this,getResources().getString(R.string.loading_make));
            }

            @Override
            public void background() {
                // A null return is treated as failure in afterdo, which then shows the make-failed
                // toast and skips the download.
                returl= DataConnect_Sorry.makeSorryGif(template_id,texts);

            }


            @Override
            public void afterdo() {
                loading.dismiss();
                boolean issucc=returl!=null;
                if(issucc){
                    loading=StaticMethod.showLoadingBlockWithText(SorryMakeActivity.this,getResources().getString(R.string.loading_download));

                    progressTextView =(TextView)loading.findViewById(R.id.progress);
                    progressTextView.setVisibility(View.VISIBLE);
                    FinalHttp fh=new FinalHttp();
                    // A random key below 100000 plus the extension from the URL names the temp
                    // file. For example, key 4213 gives "temp4213" followed by that extension,
                    // stored under imagespath in the external cache directory.
                    int imgkey=(int)(Math.random()*100000);
                    String uniquefilename="temp"+imgkey+ FileHelper.getExtentionNameFromUrl(returl);
                    final String TO= getExternalCacheDir().getAbsolutePath() + File.separator+"imagespath"+File.separator+uniquefilename;
                    fh.download(returl, TO, new AjaxCallBack<File>(){
                        @Override
                        public void onSuccess(File file) {
                            super.onSuccess(file);
                            loading.dismiss();

                            // The share dialog receives a "file:/" URI built from the absolute
                            // download path.
                            String loadpath="file:/"+TO;
                            StaticMethod.showShareImgDialog(SorryMakeActivity.this,loadpath,true,null,0,"sorry");

                        }

                        @Override
                        public AjaxCallBack<File> progress(boolean progress, int rate) {
                            return super.progress(progress, rate);
                        }

                        @Override
                        public void onLoading(long count, long current) {
                            // Percent of bytes received: 250 of 1000 gives 25. Multiplying by 100
                            // before dividing keeps integer division from rounding every value
                            // below 100% down to 0.
                            int prog = (int)(100*current/count);
                            progressTextView.setText(prog+"%");
                            super.onLoading(count, current);
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo, String strMsg) {
                            super.onFailure(t, errorNo, strMsg);
                            loading.dismiss();
                            Toast.makeText(SorryMakeActivity.this,SorryMakeActivity.this.getString(R.string.makefailed),Toast.LENGTH_SHORT).show();
                        }
                    });
                }else{

                    Toast.makeText(SorryMakeActivity.this,SorryMakeActivity.this.getString(R.string.makefailed),Toast.LENGTH_SHORT).show();
                }


            }
        });
    }


    void makefail(){

    }

    /**
     * Expects an "intentbundle" extra holding preview_image, template_name, template_id and
     * input_placeholder. The placeholder list is handed to the edit-text adapter.
     */
    @AfterViews
    void init(){

        Intent intent=getIntent();
        Bundle bundle=intent.getBundleExtra("intentbundle");
        String preview_image= bundle.getString("preview_image");
        template_name=bundle.getString("template_name");
        template_id=bundle.getInt("template_id");
        sorrytexts=bundle.getStringArrayList("input_placeholder");
        adapter = new SorryEditTextAdapter(this,sorrytexts);
        FullyLinearLayoutManager ll = new FullyLinearLayoutManager(this);
        listView.setLayoutManager(ll);
        listView.setAdapter(adapter);
        StaticMethod.setListViewHeightBasedOnChildren(listView);
        image.loadView(preview_image,R.drawable.empty);

        listView.setHasFixedSize(false);
        // Posted so the scroll to the bottom runs after layout, once the ScrollView's content
        // height is known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });




    }
}
