/*
 * Holds string constants that name messages; code matches on the string value, which often differs
 * from the field name.
 */
package expression.app.ylongly7.com.expressionmaker.data;

public class MsgName {
    public static final String MSG_NAME_EDT_SEND = "MSG_NAME_EDT_SEND";
    public static final String MSG_DOWN_EXP_UPDATE = "MSG_DOWN_EXP_UPDATE";

    /**
     * The value drops the MSG_ prefix that the field name has.
     */
    public static final String MSG_WORK_SPACE_UPDATE_TO_MAIN_PAGE = "WORK_SPACE_UPDATE_TO_MAIN_PAGE";
    public static final String MSG_WORK_SPACE_UPDATE_TO_ACT = "WORK_SPACE_UPDATE_TO_ACT";



    public static final String MSGN_ON_SUICK_PIC_LIST_UPDATE = "ON_SUICK_PIC_LIST_UPDATE";
    /**
     * These are static but not final, so any code can reassign them, and senders and receivers
     * must read the same value.
     */
    public static String MSG_NAME_SHOW_WAIT = "SHOW_WAIT";//显示等待
    public static String MSG_NAME_HIDE_WAIT = "HIDE_WAIT";//隐藏等待
    public static String MSG_NAME_ON_FACE_BMP_GET = "FACE_BMP_GET";//收到剪裁的人脸位图的消息
    //    &&& 带有“&&&”为通知消息,仅仅需要完成功能
    public static String MSG_NAME_FINISH_ACT = "FINISH_ACT";//&&&

    public static String SHOW_CP_AD ="SHOW_CP_AD";


    /**
     * Values here are short codes unlike the field names, e.g. this one is "FCN", so search by
     * value, not by field name.
     */
    public static final  String MSGN_FINISH_ACTIVITY_CHOOSE_NATIVE = "FCN";//完成本地选图活动
    public static final String MSGN_FINISH_ACTIVITY_GETFACE_STEP1 = "FAGS1";//完成自动提取人脸活动的第一步
    public static final String MSGN_FINISH_ACTIVITY_GETFACE_STEP2 = "FAGS2";//完成自动提取人脸活动的第二部
    public static final String MSGN_FINISH_ACTIVITY_FILE_LIST = "FI_FILE_LIST";//完成文件列表活动

    public static final String MSGN_FINISH_ACTIVITY= "FINISH_ACTIVITY";
   public static final String MSGN_TITLE_FADE_IN= "TITLE_FADE_IN";
    public static final String MSGN_TITLE_FADE_OUT= "TITLE_FADE_OUT";


    public static final String MSGN_UPDATE_CLIP_FACE_RENDER = "UPDATE_CLIP_FACE_RENDER";

}
