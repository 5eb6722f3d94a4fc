/*
 * Routes commands that page JavaScript sends as console messages into Android actions. Each
 * message is parsed as a JSON array whose first element must be "CallAndroid", whose second names
 * the command, and whose remaining elements are arguments already written as JavaScript literal
 * text. Most commands post a runnable to EditImgActivity.mEditView or
 * editImgActivity.mEditMenuView that loads a javascript: URL built from those arguments. The rest
 * call methods on the static editImgActivity, which must be assigned before such commands arrive.
 * The web views create a new instance for every console message, so each instance's paraStrs holds
 * only one message.
 */
package expression.app.ylongly7.com.expressionmaker.edit;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import expression.app.ylongly7.com.expressionmaker.DisPrintAct;
import expression.app.ylongly7.com.expressionmaker.EditImgActivity;

import org.json.JSONArray;

public class HtmlExpEditJsCallInterface {
    private static HtmlExpEditJsCallInterface instance;
    /**
     * Holds the current message's elements as strings. Posted runnables read it later on the UI
     * thread, after parseAndCallConsole has returned.
     */
    private String[] paraStrs= new String[0];
    /**
     * Static and shared by every instance. Only exitEditActiviy checks it for null; the other
     * branches use it directly.
     */
    public static EditImgActivity editImgActivity;

    /**
     * The context is not stored; every action goes through the static activity fields.
     */
    public HtmlExpEditJsCallInterface(final Context cxt)
    {
    }

    public void exitEditActiviy()
    {
        if(editImgActivity!=null)
        {
            editImgActivity.confirmExit();
        }
    }
    /**
     * Takes the raw console text. Text that is not a JSON array, or whose first element is not
     * "CallAndroid", is ignored, so ordinary page logging passes through harmlessly. For example,
     * ["CallAndroid","__DelectText","3"] ends up loading javascript:__DelectText(3) in the edit
     * view.
     */
    public void parseAndCallConsole(final String msg)
    {
        // Raw line breaks are swapped for a marker string before parsing, so none reaches the
        // parser or, later, a JavaScript string literal inside a javascript: URL.
        String t = msg.replace("\n", "___ENTER156155___");
        Log.i("parseAndCallConsole",t);
        boolean ok=false;
        try{
            JSONArray jsonArray=new JSONArray(t);
            paraStrs = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                paraStrs[i]=jsonArray.get(i).toString();
            }
            ok=true;
        }
        catch (Exception e)
        {

        }

        // When parsing failed, paraStrs keeps its previous contents, so the method must stop here
        // rather than dispatch stale data.
        if(!ok)return;
        for(int i=0;i<paraStrs.length;i++)
        {
            Log.i("parseAndCallConsole",paraStrs[i]);
        }
        if(!paraStrs[0].equals("CallAndroid"))
        {
            return;
        }
        try{
            // Each argument index used below assumes the page sent enough elements. A short array
            // throws inside this try and is only logged.
            if(paraStrs[1].equals("exitEditActiviy"))
            {
                //退出编辑页面
                this.exitEditActiviy();
            }
            else if(paraStrs[1].equals("sendEditHtmlWidth"))
            {
            }
            else if(paraStrs[1].equals("__addText"))
            {
                //添加文字
                paraStrs[2] = paraStrs[2].replaceAll("\n", "___ENTER156155___");
                Log.i("t",t+paraStrs[2]);
                // Passes text, colour and stroke colour through unchanged, so they must already be
                // quoted JavaScript literals.
                EditImgActivity.mEditView.__addText(paraStrs[2],paraStrs[3],paraStrs[4]);
            }
            else if(paraStrs[1].equals("__selecteAddedText"))
            {
                Log.i("calljs","__selecteAddedText");
                editImgActivity.mEditMenuView.post(new Runnable() {
                    @Override
                    public void run() {
                        paraStrs[3] = paraStrs[3].replaceAll("\n", "___ENTER156155___");
                        // Joins arguments two to five into a comma-separated argument list for the
                        // menu page's function.
                        String tt = paraStrs[2] + ", "+ paraStrs[3] + ", "+ paraStrs[4] + ", " + paraStrs[5];
                        editImgActivity.mEditMenuView.loadUrl("javascript:__selecteAddedText(" + tt + ")");
                    }
                });
            }
            else if(paraStrs[1].equals("__ModifyText"))
            {
                EditImgActivity.mEditView.post(new Runnable() {
                    @Override
                    public void run() {
                        paraStrs[3] = paraStrs[3].replaceAll("\n", "___ENTER156155___");
                        EditImgActivity.mEditView.loadUrl("javascript:__ModifyText(" + paraStrs[2] + "," + paraStrs[3] + ","+ paraStrs[4] + ","+ paraStrs[5]+" )");
                    }
                });
            }
            else if(paraStrs[1].equals("__DelectText"))
            {
                Log.i("del",t);
                EditImgActivity.mEditView.post(new Runnable() {
                    @Override
                    public void run() {
                        EditImgActivity.mEditView.loadUrl("javascript:__DelectText(" + paraStrs[2] + ")");
                    }
                });
            }
            else if(paraStrs[1].equals("__selectPicQuick"))
            {
                //快速选图
                paraStrs[2] = paraStrs[2].replaceAll("'", "");
                // The request code arrives quoted. After the quotes are stripped, "'2'" becomes 2;
                // a non-numeric value throws NumberFormatException, which is logged below.
                int reqcode=Integer.parseInt(paraStrs[2]);
                editImgActivity.toChoosePicQuick(reqcode);
            }
            else if(paraStrs[1].equals("__selectPicSys"))
            {
                //系统选图
                paraStrs[2] = paraStrs[2].replaceAll("'", "");
                int reqcode=Integer.parseInt(paraStrs[2]);
                editImgActivity.toChoosePic(reqcode);
            }
            else if(paraStrs[1].equals("__selecteAddedImg"))
            {
                editImgActivity.mEditMenuView.post(new Runnable() {
                    @Override
                    public void run() {
                        editImgActivity.mEditMenuView.loadUrl("javascript:__selecteAddedImg(" + paraStrs[2] + ")");
                    }
                });
            }
            else if(paraStrs[1].equals("__DelectImg"))
            {
                EditImgActivity.mEditView.post(new Runnable() {
                    @Override
                    public void run() {
                        EditImgActivity.mEditView.loadUrl("javascript:__DelectImg(" + paraStrs[2] + ")");
                    }
                });

            }

            else if(paraStrs[1].equals("__startDraw"))
            {
                EditImgActivity.mEditView.post(new Runnable() {
                    @Override
                    public void run() {
                        EditImgActivity.mEditView.loadUrl("javascript:__startDraw(" + paraStrs[2] + "," + paraStrs[3] + ")");
                    }
                });
            }
            else if(paraStrs[1].equals("__exitDraw"))
            {
                EditImgActivity.mEditView.post(new Runnable() {
                    @Override
                    public void run() {
                        EditImgActivity.mEditView.loadUrl("javascript:__exitDraw()");
                    }
                });
            }
            else if(paraStrs[1].equals("__dissmissDraw"))
            {
                EditImgActivity.mEditView.post(new Runnable() {
                    @Override
                    public void run() {
                        EditImgActivity.mEditView.loadUrl("javascript:__dissmissDraw()");
                    }
                });
            }
            else if(paraStrs[1].equals("__toMainMenu"))
            {
                //切回主菜单
                editImgActivity.mEditMenuView.post(new Runnable() {
                    @Override
                    public void run() {
                        editImgActivity.mEditMenuView.loadUrl("javascript:toMainMenuContent()");

                    }
                });
            }
            else if(paraStrs[1].equals("__DisPrint"))
            {
                String filePath,textString;
                textString=paraStrs[2];
                filePath=paraStrs[3].replace("file:///","").replace("'","");
                Log.w("__DisPrint",textString+" "+filePath);
                Intent intent=new Intent();
                intent.setClass(editImgActivity, DisPrintAct.class);
                intent.putExtra("filepath",filePath);
                editImgActivity.startActivity(intent);
                // Passing zero for both animations shows the new activity without a transition.
                editImgActivity.overridePendingTransition(0,0);
            }
            else if(paraStrs[1].equals("__CallBgDisPrint"))
            {
                EditImgActivity.mEditView.post(new Runnable() {
                    @Override
                    public void run() {
                        EditImgActivity.mEditView.loadUrl("javascript:bgDisprint()");
                    }
                });
            }
            else if(paraStrs[1].equals("__Save"))
            {
                EditImgActivity.mEditView.post(new Runnable() {
                    @Override
                    public void run() {
                        EditImgActivity.mEditView.loadUrl("javascript:convertCanvasToImage_save()");
                    }
                });
            }
            else if(paraStrs[1].equals("__Decoration"))
            {
                //装饰图
                editImgActivity.showDecorationDlg();
            }
            else if(paraStrs[1].equals("__Send"))
            {
                EditImgActivity.mEditView.post(new Runnable() {
                    @Override
                    public void run() {
                        EditImgActivity.mEditView.loadUrl("javascript:convertCanvasToImage()");
                    }
                });
            }
            else if(paraStrs[1].equals("__imgBase64"))
            {
                String bmpdataurl=paraStrs[2];
            }
        }
        catch (Exception e)
        {
            // Any failure in dispatch is logged together with the message text, after line breaks
            // were replaced.
            Log.e("parseAndCallConsole", t, e);
        }
    }
}
