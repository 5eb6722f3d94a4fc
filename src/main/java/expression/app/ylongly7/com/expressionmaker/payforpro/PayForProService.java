/*
 * Creates and reads activation codes. getEncryptedStr encrypts a JSON object with the IMEI and
 * creation time, and decipherStr decrypts such a string back to the JSON text. Both use
 * AesCbcWithIntegrity keys parsed from keystr. getPayState, as shown, returns false.
 */
package expression.app.ylongly7.com.expressionmaker.payforpro;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

public class PayForProService {

    /**
     * Preference key under which PayForProActiveActivity stores the code the user typed.
     */
    static final String PayForServiceEncryptStrKey ="PayForServiceEncryptStrKey";

    //注意，keystr泄露，那么该支付服务就完蛋。
    private static final String keystr = "YOUR_AES_KEY:YOUR_HMAC_KEY";

    /**
     * 获取加密字符串 用于支付页面显示，该加密字符串用作支付成功后的激活码，包含传输与存储环节。
     */
    public static String getEncryptedStr(String imei) throws Exception {
        JSONObject encoderJson = new JSONObject();
        encoderJson.put("imei", imei);
        // Date.toString adds the current time, so two calls for the same IMEI give different
        // plaintexts and codes.
        encoderJson.put("create_date", new Date().toString());
        encoderJson.put("additionInfo","");
        AesCbcWithIntegrity.SecretKeys key = AesCbcWithIntegrity.keys(keystr);
        AesCbcWithIntegrity.CipherTextIvMac cipherTextIvMac = AesCbcWithIntegrity.encrypt(encoderJson.toString(),
                key);
        // The string form carries ciphertext, IV and MAC together, and the CipherTextIvMac(String)
        // constructor in decipherStr parses that same form.
        String ciphertextString = cipherTextIvMac.toString();
        return ciphertextString;
    }

    /**
     * 解密方法，用于本地存储，或用户激活时。
     */
    public static String decipherStr(String encrptedstr) throws Exception {

        AesCbcWithIntegrity.SecretKeys key = AesCbcWithIntegrity.keys(keystr);
        // decryptString checks the MAC before decrypting and throws if it does not match, which
        // callers see as an exception.
        String originalPlaintext = AesCbcWithIntegrity.decryptString(
                new AesCbcWithIntegrity.CipherTextIvMac(encrptedstr), key);
        return originalPlaintext;
    }

    /**
     * 判断是否已支付
     */
    public static boolean getPayState(Activity activity) throws Exception {
        return false;
    }
}
