/*
 * Provides a title-less dialog whose dlg_body layout has a close button and a RelativeLayout
 * container that callers fill with their own view. TwoBtnDlgBuilder instead builds a two-button
 * prompt from its own layout. viewcontainer is only assigned in onCreate, so the dialog must be
 * shown before setcustomLayout is called.
 */
package expression.app.ylongly7.com.expressionmaker.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.ad.AD;

public class CustomDialog extends Dialog {

    private Context context;
    RelativeLayout viewcontainer;
    public CustomDialog(Context ct, int theme) {
        super(ct, theme);
        context=ct;
    }
    @Override
    protected void onCreate( Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this
        // precedes setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_body);
(findViewById(R.id.dlg_body_btn_close)).setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        dismiss();
    }
});
        viewcontainer=(RelativeLayout)findViewById(R.id.dlg_body_container);

    }
/**
 * viewcontainer is null until onCreate has run. Views are appended without removing earlier ones,
 * so repeated calls stack them.
 */
public void setcustomLayout(View v){
    viewcontainer.addView(v);
}
public void setcustomLayout(int id){
    // Casts the stored context to Activity; a dialog built with a non-Activity context throws
    // ClassCastException here.
    View v=((Activity)context).getLayoutInflater().inflate(id,null);
    viewcontainer.addView(v);
}
    /**
     * strs[0] labels the left button, strs[1] the right button and strs[2] is the message; an
     * array shorter than three throws ArrayIndexOutOfBoundsException.
     */
    public static Dialog TwoBtnDlgBuilder(Activity ct,String[] strs, final TwoBtnDlgBuilderCallback cb) {
        final CustomDialog ret=new CustomDialog(ct,R.style.iosDialog);
        // Showing first runs onCreate; the setContentView call below then replaces dlg_body, so
        // the close button and container are not displayed and only the two buttons dismiss this
        // dialog.
        ret.show();
        View v=ct.getLayoutInflater().inflate(R.layout.twobtndlg,null);
        ret.setContentView(v);
        Button btnleft=(Button)v.findViewById(R.id.twobtndlg_btnleft);
        Button btnright=(Button)v.findViewById(R.id.twobtndlg_btnright);
        TextView tv=(TextView)v.findViewById(R.id.twobtndlg_tv);
        btnleft.setText(strs[0]);
        btnright.setText(strs[1]);
        tv.setText(strs[2]);

btnleft.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {
        // The callback runs before the dialog is dismissed, in both handlers.
        cb.left();
        ret.dismiss();
    }
});
        btnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb.right();
                ret.dismiss();
            }
        });
        AD.getInstance(ct).showNativeAd( (LinearLayout)v.findViewById(R.id.adcont));
    return  ret;
}
public static interface TwoBtnDlgBuilderCallback{
    void left();
    void right();
}
}
