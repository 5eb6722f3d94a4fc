package expression.app.ylongly7.com.expressionmaker;

import expression.app.ylongly7.com.expressionmaker.activity.BaseTitledActivity;

public class DisPrintAct extends BaseTitledActivity {
    public static EditImgActivity editImgActivity;
}
