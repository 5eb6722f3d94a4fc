/*
 * A cancelable, title-less dialog whose whole content is a RelativeLayout created in onCreate.
 * setCumstomLayout swaps whatever that container holds for the given view. The container is null
 * until onCreate runs, so the dialog must be shown first.
 */
package expression.app.ylongly7.com.expressionmaker.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

public class MDialog extends Dialog {

    private Context context;
    RelativeLayout viewcontainer;
    public MDialog(Context ct, int theme) {
        super(ct, theme);
        context=ct;
    }
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        viewcontainer=new RelativeLayout(context);
        this.setContentView(viewcontainer);
        // The back key and a touch outside the window both close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setCumstomLayout(View v){
        // Removing the existing children first means only the latest view is ever shown.
        viewcontainer.removeAllViews();
      viewcontainer.addView(v);
    }

}
