/*
 * Purchase preparation screen. It shows the device IMEI, a text from the layout and a QR image.
 * Two buttons copy the IMEI or the text to the clipboard and confirm with a toast. A third writes
 * the QR image as a PNG to the root of external storage and asks FileHelper to have the file
 * scanned, so it appears in media apps. A failed save shows an error toast, and the success toast
 * and scan are skipped.
 */
package expression.app.ylongly7.com.expressionmaker.payforpro;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import expression.app.ylongly7.com.expressionmaker.R;
import expression.app.ylongly7.com.expressionmaker.activity.BaseTitledActivity;
import expression.app.ylongly7.com.expressionmaker.file.FileHelper;
import expression.app.ylongly7.com.expressionmaker.utils.StaticMethod;

import java.io.File;
import java.io.FileOutputStream;

public class PayForProPrepareActivity extends BaseTitledActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("添加客服支付宝好友");
        setcustomLayout(R.layout.content_pay_for_pro_prepare);
        final TextView tv_imei = (TextView) findViewById(R.id.text_imei);
        final TextView tv_zikoulin = (TextView) findViewById(R.id.tv_zikoulin);
        final ImageView imv_aliqrcode = (ImageView) findViewById(R.id.imv_aliqrcode);
        Button btn_Copy = (Button) findViewById(R.id.btn_copy_imei);
        Button btn_copy_zikoulin = (Button) findViewById(R.id.btn_copy_zikoulin);
        Button btn_Save = (Button) findViewById(R.id.btn_save_vrcode);

        // The IMEI copy listener is attached inside this try, so if getIMEI throws, that button
        // gets no listener and the text keeps its layout default.
        try {
            String imeiStr = StaticMethod.getIMEI(PayForProPrepareActivity.this);
            tv_imei.setText(imeiStr);

            btn_Copy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String copyStr = tv_imei.getText().toString();
                    StaticMethod.copyToClipBoard(PayForProPrepareActivity.this, copyStr);
                    Toast.makeText(PayForProPrepareActivity.this, "已复制", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
        }
        btn_copy_zikoulin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticMethod.copyToClipBoard(PayForProPrepareActivity.this,tv_zikoulin.getText().toString());
                Toast.makeText(PayForProPrepareActivity.this, "已复制", Toast.LENGTH_SHORT).show();
            }
        });

        btn_Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fixed file name means each save overwrites the previous file.
                String filename = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator + "alipayqrcode.png";
                // try-with-resources closes the stream before the finally block runs; PNG is
                // lossless, so Bitmap.compress ignores the quality value 90.
                try (FileOutputStream fileOutputStream = new FileOutputStream(filename)) {
                    StaticMethod.drawableToBitamp(imv_aliqrcode.getDrawable()).compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                } catch (Exception es) {
                    Toast.makeText(PayForProPrepareActivity.this, getString(R.string.error_emerge), Toast.LENGTH_LONG).show();
                    // Clearing the name is how the finally block learns the write failed.
                    filename = "";//没有保存成功
                } finally {
                    // finally runs on both paths, so the success toast and media scan depend only
                    // on whether the name was cleared.
                    if (!filename.equals("")) {
                        String str = getResources().getString(R.string.hassaveto) + filename;
                        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                        FileHelper.notifyscanFile(PayForProPrepareActivity.this, filename);
                    }
                }
            }
        });
    }
}
