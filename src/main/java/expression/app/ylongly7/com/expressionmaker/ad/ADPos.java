/*
 * Ad slot identifiers held as constants: the int fields are string resource IDs to be resolved
 * through the app's resources, while the mi-prefixed String fields hold identifiers directly.
 */
package expression.app.ylongly7.com.expressionmaker.ad;

import expression.app.ylongly7.com.expressionmaker.R;

public class ADPos {
	public static final int bannerid = R.string.gtdbannerid_hw;
	public static final int nativeid = R.string.gtdnativeid_hw;
	public static final int cpid = R.string.gtdcpid_hw;
	public static final int opid = R.string.gtdopid_hw;
	// ------------------mi

	public static final String miappid = "YOUR_MI_APP_ID";
	/**
	 * AD.newInstanceForIntersialAD passes this value to the AD constructor.
	 */
	public static final String micpid = "YOUR_MI_CP_ID";
	public static final String miopid = "YOUR_MI_OP_ID";
	public static final String miopid1 = "YOUR_MI_OP_ID_1";
	public static final String miopid2 = "YOUR_MI_OP_ID_2";

	public static final String minatid = "YOUR_MI_NATIVE_ID";
	public static final String mibaid = "YOUR_MI_BANNER_ID";
}
