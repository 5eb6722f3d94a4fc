package expression.app.ylongly7.com.expressionmaker.fragment.daylimeme;

import android.support.v4.app.Fragment;

//每日表情
public class DaylimemeFragment extends Fragment {
}
