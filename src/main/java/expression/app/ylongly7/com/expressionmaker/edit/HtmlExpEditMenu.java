/*
 * Web view that shows the edit menu page from the app assets, with JavaScript enabled. Console
 * messages from the page go to a fresh HtmlExpEditJsCallInterface, which turns them into Android
 * actions. Work that needs the loaded page is queued and posted once load progress reports 100.
 * The Back key is forwarded to the page as an Escape keydown.
 */
package expression.app.ylongly7.com.expressionmaker.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class HtmlExpEditMenu extends WebView {
    private Context context;
    private HtmlExpEditJsCallInterface jsinterface;

    /**
     * This queue is thread-safe and is drained only inside onProgressChanged when progress reaches
     * 100.
     */
    Queue<Runnable> onWebViewReadyTasks = new LinkedBlockingQueue<>();

    public HtmlExpEditMenu(Context context) {
        super(context);
        init(context);
    }

    public HtmlExpEditMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HtmlExpEditMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Shared by all three constructors, so XML inflation and code creation configure the view the
     * same way.
     */
    private void init(final Context cxt) {
        context=cxt;
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        this.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Log.i("menuw","newProgress "+newProgress);
                if(newProgress == 100)
                {
                    while(onWebViewReadyTasks.size()!=0)
                    {
                        // Posting runs each queued task on the UI thread after this callback
                        // returns, in the order the tasks were added.
                        HtmlExpEditMenu.this.post(onWebViewReadyTasks.poll());
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.w("menuw", cm.lineNumber() + "  " + cm.message());
                // A new interface object is made per message, so each message's parsed arguments
                // stay separate from the others.
                jsinterface=new HtmlExpEditJsCallInterface(cxt);
                jsinterface.parseAndCallConsole(cm.message());
                return super.onConsoleMessage(cm);
            }
        });

        cxt.getExternalCacheDir();

        //初始化
        this.loadUrl("file:///android_asset/html/editmenu.html");

        setLongClickable(false);
        // Returning true consumes every long press, so the WebView's default long-press handling
        // never runs on the menu.
        setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }


    /**
     * Always queues, even after loading has finished. A task added then waits until progress
     * reports 100 again.
     */
    private void addOnWebViewReadyTask(Runnable r)
    {
        onWebViewReadyTasks.add(r);
    }
    public void setWebSize(final int w,final int h)
    {
        addOnWebViewReadyTask(new Runnable() {
            @Override
            public void run() {
                // For example, setWebSize(720, 300) loads "javascript:init_afterready( 720, 300)".
                HtmlExpEditMenu.this.loadUrl("javascript:init_afterready( "+ w +", "+h+")");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Sends keyCode 27, the Escape code, to the page's keydown handler, so the
                    // menu page decides what Back does.
                    HtmlExpEditMenu.this.loadUrl("javascript:document.onkeydown({keyCode:27})");
                }
            });
            // Returning true keeps the Back key from reaching the activity.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
