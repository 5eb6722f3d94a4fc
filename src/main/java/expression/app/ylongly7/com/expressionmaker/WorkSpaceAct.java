package expression.app.ylongly7.com.expressionmaker;

import expression.app.ylongly7.com.expressionmaker.activity.BaseTitledActivity;

public class WorkSpaceAct extends BaseTitledActivity {
}
