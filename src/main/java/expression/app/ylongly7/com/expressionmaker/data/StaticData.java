/*
 * Holds app-wide settings: colors, text and erase size ranges, counts and a popup width helper.
 * Fields marked final are fixed; the rest are static and can be changed at runtime by any code.
 */
package expression.app.ylongly7.com.expressionmaker.data;

import android.content.Context;
import android.graphics.Color;
import android.view.WindowManager;

public class StaticData {
    public enum MainMenu {
        MODEL ,NATIVE
    }

    public static int InitActivityTime = 2000;
    /**
     * Alpha 0x64 is 100 of 255, so the mask is about 39% opaque.
     */
    public static int MaskColor = Color.argb(0x64, 0xff, 0xb4, 0x00);
    public static int TextColor = Color.BLACK;
    public static int ACT_REQUEST_GET_PIC_FROM_GETFACE_ACTIVITY =100;
    /**
     * The default 60 lies within MIN_TEXT_SIZE 40 to MAX_TEXT_SIZE 100; these fields do not
     * enforce the range themselves.
     */
    public static final int DEFAULT_TEXT_SIZE = 60;
    public static final int DEFAULT_ERASE_SIZE = 30;
    public static final int MAX_TEXT_SIZE = 100;
    public static final int MIN_TEXT_SIZE = 40;
    public static int textSize1 =45;
    public static final int MAX_ERASE_SIZE = 70;
    public static final int MIN_ERASE_SIZE = 10;
    public static int EraseColor = Color.WHITE;
    public static String SaveDir = "doutubiaoqing";
    public static final int PART_WORK_SPACE_PIC_SHOW_SUM = 18;

    /**
     * Evaluates to 36.
     */
    public static int NATIVE_EXP_SUM = 12 * 3;
    public static int EMPTY_FACE_SUM = 14;

    public static int MaxExpWidth = 400;

    public static int ScaleSize1 = 30;//缩小比例
    public static int ScaleSize2 = 100;//缩小比例
    /*是否测试*/
    public static final boolean isDebug = true;


    public static int menusum = 2;

    /**
     * 生成 popw的 弹出 宽度
     */
    public static int PopWindowSize(Context context) {
        // Casts after scaling, so the fraction is cut off: a 1081-pixel-wide display gives 864.
        return (int) (0.80f * (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()));
    }


}
