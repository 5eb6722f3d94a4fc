/*
 * Activation screen. The entered code is saved under PayForProService.PayForServiceEncryptStrKey
 * in the default SharedPreferences, and checkState then asks PayForProService.getPayState for the
 * result. When that reports true, the input and button are hidden and a success text is shown.
 * Otherwise a failure text appears, but only after the button was pressed.
 */
package expression.app.ylongly7.com.expressionmaker.payforpro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.activity.BaseTitledActivity;

public class PayForProActiveActivity extends BaseTitledActivity {


    private EditText editText2_activecode;
    private Button button_active;
    private TextView textView_active;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.active);
        setcustomLayout(R.layout.activity_pay_for_pro_active);
        editText2_activecode = (EditText)findViewById(R.id.editText2_activecode);
        button_active = (Button)findViewById(R.id.button_active);
        textView_active = (TextView)findViewById(R.id.textView_active);
        // Passing false on open keeps the failure message hidden before the user has tried a code.
        checkState(false);
        button_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PayForProActiveActivity.this);
                String str = editText2_activecode.getText().toString();
                // commit() writes synchronously, so the stored code is in place before checkState
                // runs on the next line.
                preferences.edit().putString(PayForProService.PayForServiceEncryptStrKey,str).commit();
                checkState(true);
            }
        });
    }

    /**
     * setShowRet chooses whether a negative result shows the failure text; a positive result
     * always updates the screen.
     */
    void checkState(boolean setShowRet){
        try {
            if(PayForProService.getPayState(PayForProActiveActivity.this)){
                editText2_activecode.setVisibility(View.GONE);
                button_active.setVisibility(View.GONE);
                textView_active.setText("已激活，祝您使用愉快。(请妥善保管激活码，重新安装APP后应重新输入激活码。)");
            } else if (setShowRet) {
                textView_active.setText("激活失败。请检查：1、激活码是否正确;2、APP是否有获取手机信息的权限。");
            }
        } catch (Exception e) {
            if (setShowRet)
                textView_active.setText("激活失败。请检查：1、激活码是否正确;2、APP是否有获取手机信息的权限。");
        }
    }

}
