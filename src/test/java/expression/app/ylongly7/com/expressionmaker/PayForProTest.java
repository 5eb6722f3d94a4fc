/*
 * Robolectric tests for the pay-for-pro screens. The menu activity's two buttons start the prepare
 * and activate screens. The prepare screen shows the telephony device ID or a refusal text, copies
 * the ID to the clipboard, and saves a QR image followed by a media-scan broadcast. The activate
 * screen stores the typed code in default shared preferences. AesCbcWithIntegrity must round-trip
 * a string and reject a text that no longer matches its MAC. Each test builds its own activity
 * with setup(), which takes it through create, start and resume before any click.
 */
package expression.app.ylongly7.com.expressionmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import expression.app.ylongly7.com.expressionmaker.payforpro.AesCbcWithIntegrity;
import expression.app.ylongly7.com.expressionmaker.payforpro.PayForProActiveActivity;
import expression.app.ylongly7.com.expressionmaker.payforpro.PayForProActivity;
import expression.app.ylongly7.com.expressionmaker.payforpro.PayForProPrepareActivity;
import expression.app.ylongly7.com.expressionmaker.payforpro.PayForProService;

@RunWith(RobolectricTestRunner.class)
public class PayForProTest {

    static String text(android.app.Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /**
     * Reads the text of the first item in the application's primary clip, which is where the copy
     * button is expected to put the device ID.
     */
    static String clip() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void buttonsOpenPrepareAndActivate() {
        PayForProActivity act = Robolectric.buildActivity(PayForProActivity.class).setup().get();
        act.findViewById(R.id.button2).performClick();
        // getNextStartedActivity removes the intent it returns, so the check after the second
        // click sees only the activate screen's start.
        assertEquals(PayForProPrepareActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        act.findViewById(R.id.button3).performClick();
        assertEquals(PayForProActiveActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the saved file
    public void prepareShowsTheDeviceIdCopiesItAndSavesTheQrCode() throws Exception {
        // The shadow of this manager controls both the permission check and the ID that the
        // prepare screen reads, so each change must come before the activity is built.
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setReadPhoneStatePermission(false); // getDeviceId() throws, as Android 10+ does for apps
        PayForProPrepareActivity refused = Robolectric.buildActivity(PayForProPrepareActivity.class).setup().get();
        assertTrue(text(refused, R.id.text_imei).startsWith("无法获取本机识别码"));

        shadowOf(tm).setReadPhoneStatePermission(true);
        shadowOf(tm).setDeviceId("860000012345678");
        // A second activity is built because the ID is read when the screen is created; the first
        // instance keeps showing the refusal text.
        PayForProPrepareActivity act = Robolectric.buildActivity(PayForProPrepareActivity.class).setup().get();
        assertEquals("860000012345678", text(act, R.id.text_imei));
        act.findViewById(R.id.btn_copy_imei).performClick();
        assertEquals("860000012345678", clip());

        File saved = new File(Environment.getExternalStorageDirectory(), "alipayqrcode.png");
        assertTrue(saved.mkdir()); // a folder where the file goes: saving fails and says so
        act.findViewById(R.id.btn_save_vrcode).performClick();
        // A failed save must show the error_emerge toast and send no broadcast at all, so no scan
        // is requested for a file that was never written.
        assertEquals(act.getString(R.string.error_emerge), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        // Removing the folder frees the path so the second click can write the PNG; ImageIO.read
        // returns null for data it cannot decode.
        assertTrue(saved.delete());
        act.findViewById(R.id.btn_save_vrcode).performClick();
        assertNotNull(javax.imageio.ImageIO.read(saved));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked: it must be a media-scanner request whose URI path
        // ends with the saved file's name.
        Intent scan = sent.get(sent.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertTrue(scan.getData().getPath().endsWith("alipayqrcode.png"));
    }

    @Test
    public void anActivationCodeIsStoredButLeavesTheAppUnpaidAndSaysSo() throws Exception {
        // Any text is accepted; the code must be stored verbatim under PayForServiceEncryptStrKey
        // while getPayState still reports false and the label starts with the failure text.
        PayForProActiveActivity act = Robolectric.buildActivity(PayForProActiveActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.editText2_activecode)).setText("任意激活码123");
        act.findViewById(R.id.button_active).performClick();
        assertEquals("任意激活码123", PreferenceManager.getDefaultSharedPreferences(act).getString("PayForServiceEncryptStrKey", null));
        assertFalse(PayForProService.getPayState(act));
        assertTrue(text(act, R.id.textView_active).startsWith("激活失败"));
    }

    @Test
    public void aesCbcWithIntegrityRoundTripsAndRefusesATamperedText() throws Exception {
        // The key string is two Base64 fields joined by a colon, built from a 16-byte and a
        // 32-byte array; this is the form keys(String) parses here.
        String k = Base64.encodeToString(new byte[16], Base64.NO_WRAP) + ":" + Base64.encodeToString(new byte[32], Base64.NO_WRAP);
        AesCbcWithIntegrity.SecretKeys keys = AesCbcWithIntegrity.keys(k);
        String civ = AesCbcWithIntegrity.encrypt("{\"imei\":\"1\"}", keys).toString();
        assertEquals("{\"imei\":\"1\"}", AesCbcWithIntegrity.decryptString(new AesCbcWithIntegrity.CipherTextIvMac(civ), keys));
        // The encoded result has three colon-separated fields; the mixed text keeps the first two
        // from this encryption and takes the third from an encryption of a different string.
        String[] parts = civ.split(":");
        String other = AesCbcWithIntegrity.encrypt("{\"imei\":\"2\"}", keys).toString().split(":")[2];
        // decryptString must throw a GeneralSecurityException for the mixed text; reaching fail
        // means it returned a plaintext instead.
        try {
            AesCbcWithIntegrity.decryptString(new AesCbcWithIntegrity.CipherTextIvMac(parts[0] + ":" + parts[1] + ":" + other), keys);
            fail("a text not matching its MAC was decrypted");
        } catch (java.security.GeneralSecurityException expected) {
        }
    }
}
