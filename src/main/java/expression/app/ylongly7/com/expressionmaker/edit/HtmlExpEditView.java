/*
 * Web view that hosts the image-editing canvas page from the app assets. It enables JavaScript and
 * file access and exposes HtmlExpEditCallJavaInterface to the page as "javaobject". Its console
 * messages are passed to HtmlExpEditJsCallInterface for dispatch. A readiness flag follows load
 * progress. Calls made before the page is ready are queued and posted at progress 100; later calls
 * are posted straight away. setSize, initWithBitmap and sendScreenWH send sizes and the background
 * image path to page functions.
 */
package expression.app.ylongly7.com.expressionmaker.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class HtmlExpEditView extends WebView {
    private Context context;
    private HtmlExpEditJsCallInterface jsinterface;
    Queue<Runnable> onWebViewReadyTasks = new LinkedBlockingQueue<>();
    /**
     * Set from every progress report, so it becomes false again if a later load reports less than
     * 100.
     */
    private boolean webViewReady = false;

    public HtmlExpEditView(Context context) {
        super(context);
        init(context);
    }

    public HtmlExpEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HtmlExpEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(final Context cxt) {
        context=cxt;
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // These settings let the asset page reach other files, such as the absolute cache-dir path
        // that initWithBitmap passes to setBgImg.
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setAllowFileAccess(true);
        this.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.i("web","newProgress "+newProgress);
                webViewReady = newProgress == 100;
                if(newProgress == 100)
                {
                    while(onWebViewReadyTasks.size()!=0)
                    {
                        HtmlExpEditView.this.post(onWebViewReadyTasks.poll());
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.i("web", cm.lineNumber() + "  " + cm.message());
                jsinterface=new HtmlExpEditJsCallInterface(cxt);
                jsinterface.parseAndCallConsole(cm.message());
                return super.onConsoleMessage(cm);
            }
        });

        String filepath = String.valueOf(cxt.getExternalCacheDir());
        String hpath = filepath + File.separator + "exp.html";
        Log.i("web","hpath "+hpath);//初始化
        this.loadUrl("file:///android_asset/html/exp.html");
        // The page reaches this object under the global name "javaobject".
        this.addJavascriptInterface(new HtmlExpEditCallJavaInterface(), "javaobject");
    }


    private void addOnWebViewReadyTask(Runnable r)
    {
        // Once the page is ready, tasks are posted directly; before that, they wait in the queue
        // drained by onProgressChanged.
        if(webViewReady) post(r);
        else onWebViewReadyTasks.add(r);
    }
    public void setSize(final float width, final float height)
    {
        // Assumes the parent gave this view RelativeLayout.LayoutParams; the cast throws
        // otherwise.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)this.getLayoutParams();
        // The layout size is truncated while the page receives the original floats, so 720.9 gives
        // a 720-pixel view but setInitSize(720.9,...).
        params.width=(int)width;
        params.height=(int)height;
        this.setLayoutParams(params);
        addOnWebViewReadyTask(new Runnable() {
            @Override
            public void run() {
                HtmlExpEditView.this.loadUrl("javascript:setInitSize("+width+","+height+")");
            }
        });
    }
    public void initWithBitmap(final String bmpname)
    {
        String filepath = context.getExternalCacheDir().getAbsolutePath();
        final String hpath = filepath + File.separator + bmpname;
        // The size is read right away on the calling thread. Only the JavaScript call waits for
        // the page.
        final int[] wh= BitmapPort.getBmpSize(hpath);
        addOnWebViewReadyTask(new Runnable() {
            @Override
            public void run() {
                // The path is wrapped in single quotes, so bmpname "a.png" yields setBgImg('<cache
                // dir>/a.png' , w, h), with w and h taken from the first two entries of wh.
                HtmlExpEditView.this.loadUrl("javascript:setBgImg('"+hpath+"' , "+wh[0]+", "+wh[1]+")");
            }
        });
    }
    public void sendScreenWH(final float w,final float h)
    {
        addOnWebViewReadyTask(new Runnable() {
            @Override
            public void run() {
                HtmlExpEditView.this.loadUrl("javascript:setScreenWidth("+w +","+h+")");
            }
        });
    }

    /**
     * Posts without checking readiness. The three arguments are inserted raw and must already be
     * JavaScript literals such as quoted strings.
     */
    public void __addText(final String txt,final String color,final String strokecolor)
    {
        post(new Runnable() {
            @Override
            public void run() {
                HtmlExpEditView.this.loadUrl("javascript:addText(" + txt + ","+color+","+strokecolor+")");
            }
        });
    }

}
