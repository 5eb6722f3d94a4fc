/*
 * Lets the user mark part of a stored picture and hands the cut-out on. The picture is loaded from
 * BitmapPort under bmpname_GETFACE_1 into an MBitMapView in Mask mode. Confirming turns the masked
 * area grey, trims it and stores it back in BitmapPort under bmpname_GETFACE_DONE. It then sends
 * two messages through MessageCallbackManager and closes. Cancelling closes without storing
 * anything.
 */
package expression.app.ylongly7.com.expressionmaker;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import expression.app.ylongly7.com.expressionmaker.activity.BaseTitledActivity;
import expression.app.ylongly7.com.expressionmaker.bean.BmpPathInfo;
import expression.app.ylongly7.com.expressionmaker.data.MsgName;
import expression.app.ylongly7.com.expressionmaker.edit.BitmapPort;
import expression.app.ylongly7.com.expressionmaker.utils.MessageCallbackManager;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;
import expression.app.ylongly7.com.expressionmaker.view.MBitMapView;

//涂抹选出人脸，灰度化后交给编辑页面
public class GetFaceActStep2 extends BaseTitledActivity {
    private MBitMapView mBitMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setcustomLayout(R.layout.act_mbitmap);
        setTitle(R.string.title_activity_get_face);
        mBitMapView = (MBitMapView) findViewById(R.id.act_mbitmap_view);
        mBitMapView.initWithBitmap(BitmapPort.getInstance().getBmp(BitmapPort.bmpname_GETFACE_1, this));
        // Mask mode is set after initWithBitmap, so the view already holds the picture when
        // strokes start to build the mask.
        mBitMapView.setEdittype(MBitMapView.EditType.Mask);
        findViewById(R.id.act_mbitmap_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        findViewById(R.id.act_mbitmap_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //剪出涂抹部分并灰度化
                Bitmap face = mBitMapView.cutBmpEmptyMargin(mBitMapView.grayLize(mBitMapView.getMaskedBitmap()));
                BmpPathInfo pathInfo = new BmpPathInfo();
                pathInfo.Type = BitmapPort.PATH_TYPE_MEMORY;
                pathInfo.bmpbase64 = StaticMethod.bitmaptoString(face);
                // The result is kept as a base64 string marked PATH_TYPE_MEMORY rather than as a
                // file. It is stored before the messages below are sent.
                BitmapPort.getInstance().setBmp(BitmapPort.bmpname_GETFACE_DONE, pathInfo);
                // Both messages carry a null payload and are sent in this order, before the
                // activity finishes.
                MessageCallbackManager.getInstance().sendMessage(MsgName.MSGN_UPDATE_CLIP_FACE_RENDER, null);
                MessageCallbackManager.getInstance().sendMessage(MsgName.MSGN_FINISH_ACTIVITY_CHOOSE_NATIVE, null);
                finish();
            }
        });
    }
}
