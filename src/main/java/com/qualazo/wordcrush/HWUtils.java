/*
 * Signs and checks payment data with SHA256withRSA. getNoSign turns a parameter map into the text
 * to be signed. getSign signs that text with the Base64 PKCS#8 private key held in payPrivateKey.
 * doCheck verifies a Base64 signature over given text with the X.509 public key held in
 * payPublicKey. Callers assign both static keys before signing or checking, and any failure comes
 * back as null or false instead of an exception.
 */
package com.qualazo.wordcrush;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

public class HWUtils {
    // 支付私钥(PKCS#8)与华为支付公钥(X.509)，Base64，不放入代码库
    static String payPrivateKey = "";
    static String payPublicKey = "";

    /**
     * Entries are sorted by key through TreeMap's natural order, and entries with a null value or
     * the key sign are skipped. The rest are joined as key=value with & between them, each value
     * written with its toString. For example {time=1, sign=x, amount=6.00, errMsg=null} gives
     * amount=6.00&time=1.
     */
    public static String getNoSign(Map<String, Object> params) {
        StringBuilder content = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if (entry.getValue() != null && !"sign".equals(entry.getKey())) {
                content.append(content.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return content.toString();
    }

    /**
     * Signs exactly the text getNoSign builds from the same map. Any failure gives null, including
     * a key that is not valid Base64, which makes Base64.decode throw an IllegalArgumentException.
     */
    public static String getSign(Map<String, Object> params) {
        try {
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(payPrivateKey, Base64.DEFAULT))));
            signature.update(getNoSign(params).getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the signature on one line with no trailing newline.
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /**
     * The content is verified exactly as given and is not rebuilt from a map. A mismatch or any
     * decode or key error gives false.
     */
    public static boolean doCheck(String content, String sign) {
        try {
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(payPublicKey, Base64.DEFAULT))));
            signature.update(content.getBytes(StandardCharsets.UTF_8));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (GeneralSecurityException | RuntimeException e) {
            return false;
        }
    }
}
