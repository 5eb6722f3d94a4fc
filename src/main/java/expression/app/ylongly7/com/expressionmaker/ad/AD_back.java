/*
 * Companion ad helper with the same public shape as AD: getInstance creates a new instance per
 * call and stores it in the static ins field, and showAd2 returns early when DbHelper.getShowAd is
 * false. Unlike AD, its interstitial factory passes the int string resource ID R.string.gtdcpid_hw
 * rather than a String from ADPos, and it keeps no interstitial slot.
 */
package expression.app.ylongly7.com.expressionmaker.ad;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.db.DbHelper;

public class AD_back {
	private Activity context;
	private static AD_back ins;
	private float p_baidu;
	private float p_ad;
	private String baiduid;
	private String wapsid;
	private int ratiowaps = 0;
	private int gdtcpResourceid;
	private int ratiobaidu = 10;
	private boolean isshowad = true;
	static public String adkwd[] = { "留学", "出国", "移民", "高等教育", "培训", "英语",
			"股票", "证券", "期货", "贵金属", "彩票", "珠宝", "首饰", "网游", "单机" };

	private AD_back(Activity ct) {
		context = ct;
	}

	private AD_back(Activity ct, int gdtcpid) {
		this.context = ct;
	}

	public static AD_back getInstance(Activity ct) {
		// Each call builds a new instance and overwrites ins.
		return ins = new AD_back(ct);
	}

	public static AD_back newInstanceForIntersialAD(Activity act) {
		// The returned instance is not stored in ins.
		return new AD_back(act, R.string.gtdcpid_hw);
	}

	public void loadNativeAd(final int gdtnativeid) {
	}

	public interface OnCpClose {
		void onCpClose();
	}

	public void showAppWall() {
	}

	public void showCPADasync(final OnCpClose onclose) {
	}

	public void showJAD(final int adlytid) {
	}

	public void showAD(final int adlytid) {
	}

	public void showAd2(final int adlytid) {
		// Reads the show-ad setting through DbHelper on every call.
		if (!DbHelper.getShowAd(context)) {
			return;
		}
	}

	public void showNativeAd(LinearLayout v) {
	}

	public void showgdtbannerInView(View view, int lytid, int gdtbannerid) {
	}

	public void showgdtbannerInAct(int lytid, int gdtbannerid) {
	}

	public void bindGTDAppWall(int btnid) {
	}

	public static void jShortcut(Activity act) {
	}

	public static void showJcp(Activity act) {
	}
}
