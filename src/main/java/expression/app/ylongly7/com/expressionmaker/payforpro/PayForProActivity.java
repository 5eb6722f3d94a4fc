/*
 * Entry screen for the paid version, with two buttons. The purchase button opens
 * PayForProPrepareActivity and the activation button opens PayForProActiveActivity, both through
 * StaticMethod.JumpActivity. There is no other state or logic.
 */
package expression.app.ylongly7.com.expressionmaker.payforpro;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.activity.BaseTitledActivity;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;

public class PayForProActivity extends BaseTitledActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.payforpro);
        setcustomLayout(R.layout.activity_payforpro);
        // button2 is wired as the purchase button and button3 as the activation button below.
        Button btn_buy = (Button)findViewById(R.id.button2);
        Button btn_active = (Button)findViewById(R.id.button3);
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到购买页面
                StaticMethod.JumpActivity(PayForProActivity.this,PayForProPrepareActivity.class,0,0,true);
            }
        });
        btn_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到激活页面
                StaticMethod.JumpActivity(PayForProActivity.this, PayForProActiveActivity.class,0,0,true);
            }
        });
    }
}
