/*
 * Encrypts and decrypts strings with AES-CBC plus an HMAC-SHA256 tag. keys() parses the two-part
 * key string into SecretKeys. encrypt() draws a fresh random IV, encrypts the UTF-8 bytes and
 * computes a MAC over the IV followed by the ciphertext. decryptString() recomputes that MAC and
 * decrypts only if it matches. CipherTextIvMac carries the three byte arrays, and its toString
 * output can be read back by its String constructor.
 */
package expression.app.ylongly7.com.expressionmaker.payforpro;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-CBC 加密，附 HMAC-SHA256（对 iv+密文）校验完整性。
 * 密钥串格式 "aesKey:hmacKey"，两段均为 base64。
 */
public class AesCbcWithIntegrity {
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String HMAC_ALGORITHM = "HmacSHA256";
    /**
     * NO_WRAP keeps line breaks out of the base64 text, and base64 never uses ':', so the
     * colon-joined forms split cleanly.
     */
    private static final int BASE64_FLAGS = Base64.NO_WRAP;

    public static SecretKeys keys(String keysStr) throws GeneralSecurityException {
        // split drops trailing empty parts, so "abc:" yields one part and "a:b:c" yields three.
        // Both throw.
        String[] keysArr = keysStr.split(":");
        if (keysArr.length != 2)
            throw new IllegalArgumentException("Cannot parse aesKey:hmacKey");
        byte[] confidentialityKey = Base64.decode(keysArr[0], BASE64_FLAGS);
        byte[] integrityKey = Base64.decode(keysArr[1], BASE64_FLAGS);
        // Key lengths are not checked here. An AES key that is not 16, 24 or 32 bytes long is
        // rejected only when a Cipher is initialised with it.
        return new SecretKeys(new SecretKeySpec(confidentialityKey, "AES"),
                new SecretKeySpec(integrityKey, HMAC_ALGORITHM));
    }

    public static CipherTextIvMac encrypt(String plaintext, SecretKeys secretKeys) throws Exception {
        // A CBC IV must be one 16-byte AES block. A new IV on every call means the same plaintext
        // gives different ciphertexts.
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, secretKeys.confidentialityKey, new IvParameterSpec(iv));
        // PKCS5 padding rounds up to the next whole block: 5 bytes give 16 bytes of ciphertext,
        // and exactly 16 bytes give 32.
        byte[] cipherText = cipher.doFinal(plaintext.getBytes("UTF-8"));
        byte[] mac = generateMac(iv, cipherText, secretKeys.integrityKey);
        return new CipherTextIvMac(cipherText, iv, mac);
    }

    public static String decryptString(CipherTextIvMac civ, SecretKeys secretKeys) throws Exception {
        byte[] computedMac = generateMac(civ.iv, civ.cipherText, secretKeys.integrityKey);
        // The tag is checked before any decryption. Altered data or a wrong integrity key throws
        // GeneralSecurityException without the cipher ever running.
        if (!MessageDigest.isEqual(computedMac, civ.mac))
            throw new GeneralSecurityException("MAC stored in civ does not match computed MAC.");
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, secretKeys.confidentialityKey, new IvParameterSpec(civ.iv));
        return new String(cipher.doFinal(civ.cipherText), "UTF-8");
    }

    /**
     * MACs the IV and then the ciphertext, giving 32 bytes. encrypt and decryptString both call
     * this method, so the two sides feed the bytes in the same order.
     */
    private static byte[] generateMac(byte[] iv, byte[] cipherText, SecretKey integrityKey) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC_ALGORITHM);
        mac.init(integrityKey);
        mac.update(iv);
        return mac.doFinal(cipherText);
    }

    public static class SecretKeys {
        private final SecretKey confidentialityKey;
        private final SecretKey integrityKey;

        public SecretKeys(SecretKey confidentialityKey, SecretKey integrityKey) {
            this.confidentialityKey = confidentialityKey;
            this.integrityKey = integrityKey;
        }
    }

    /**
     * 密文、iv 与 mac，字符串形式 "iv:mac:密文"（均为 base64）
     */
    public static class CipherTextIvMac {
        private final byte[] cipherText;
        private final byte[] iv;
        private final byte[] mac;

        public CipherTextIvMac(byte[] cipherText, byte[] iv, byte[] mac) {
            this.cipherText = cipherText;
            this.iv = iv;
            this.mac = mac;
        }

        /**
         * Parses the string in the order iv, mac, ciphertext, which differs from the order of the
         * byte-array constructor's parameters.
         */
        public CipherTextIvMac(String base64IvAndCiphertext) {
            String[] civArray = base64IvAndCiphertext.split(":");
            if (civArray.length != 3)
                throw new IllegalArgumentException("Cannot parse iv:mac:ciphertext");
            iv = Base64.decode(civArray[0], BASE64_FLAGS);
            mac = Base64.decode(civArray[1], BASE64_FLAGS);
            cipherText = Base64.decode(civArray[2], BASE64_FLAGS);
        }

        @Override
        public String toString() {
            // Writes the parts in the order iv, mac, ciphertext, the order the String constructor
            // expects.
            return Base64.encodeToString(iv, BASE64_FLAGS) + ":" + Base64.encodeToString(mac, BASE64_FLAGS)
                    + ":" + Base64.encodeToString(cipherText, BASE64_FLAGS);
        }
    }
}
