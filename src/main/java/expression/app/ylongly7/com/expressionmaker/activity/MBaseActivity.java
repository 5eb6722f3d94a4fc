package expression.app.ylongly7.com.expressionmaker.activity;

import android.support.v4.app.FragmentActivity;

//无标题栏页面的基类
public class MBaseActivity extends FragmentActivity {
}
