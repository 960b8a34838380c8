/*
 * Produces a Base64 SHA1-with-RSA signature of UTF-8 text using a Base64-encoded PKCS#8 private
 * key, decoding and encoding through Base64Codec.
 */
package com.pritetra.zentanix.zfbapi;

import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
    private static final String ALGORITHM_RSA = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";
    private static final String CHARSET_NAME = "UTF-8";

    public static String sign(String text, String key) {
        String sign = null;
        try {
            // If the key string is not valid Base64, Base64Codec.decode returns null and building
            // the key spec fails, landing in the catch below.
            PKCS8EncodedKeySpec pkcs8 = new PKCS8EncodedKeySpec(Base64Codec.decode(key));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM_RSA);
            PrivateKey priKey = keyf.generatePrivate(pkcs8);

            Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
            signature.initSign(priKey);
            signature.update(text.getBytes(CHARSET_NAME));
            byte[] bytes = signature.sign();
            sign = Base64Codec.encode(bytes);
        } catch (Exception e) {
        	TCAgent.onError(InitializedData.mContext, e);
        }
        return sign;
    }
}
