package com.pritetra.zentanix.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import net.bither.util.NativeUtil;

public class FileTool {
    /**
     * Lookup table indexed by a nibble value from 0 to 15, so toHex always produces uppercase
     * digits.
     */
    private static final String HEX = "0123456789ABCDEF";
    /**
     * 获取一个文件的md5值(可处理大文件)
     *
     * @return md5 value
     */
    public static String getFileMD5(File file) {
        String ret = null;
        // Directories and missing paths return null without reading anything.
        if (!file.isFile()) {
            return null;
        }

        MessageDigest md = null;
        try {
            byte[] b = new byte[1024];
            int len;

            md = MessageDigest.getInstance("MD5");
            FileInputStream in = new FileInputStream(file);
            // Reads in chunks of 1024 bytes, so even large files are never loaded whole into
            // memory.
            while ((len = in.read(b, 0, 1024)) != -1) {
                md.update(b, 0, len);
            }
            in.close();
            // BigInteger with signum 1 reads the digest as a positive number, and %032x pads it
            // back to 32 digits when the hash starts with zero bytes.
            byte[] digest = md.digest();
            // 16进制表达
            ret = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception ex) {
            // Any failure is reported through TCAgent and leaves ret null.
            TCAgent.onError(InitializedData.mContext, ex);
        }

        return ret;
    }

    /**
     * 解密
     *
     * @param seed      密钥种子
     * @param encrypted 16进制密文
     * @return 解密后的字符串
     * @throws Exception 解密失败
     */
    public static String decrypt(String seed, String encrypted)
            throws Exception {
        // The seed string's bytes rebuild the key, and the ciphertext must be hex, as toHex
        // produces.
        byte[] rawKey = getRawKey(seed.getBytes());
        byte[] enc = toByte(encrypted);
        byte[] result = decrypt(rawKey, enc);
        return new String(result);
    }

    // 由种子生成128位AES密钥
    private static byte[] getRawKey(byte[] seed) throws Exception {
        // 生成KEY
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        // for android
        SecureRandom sr = null;
        // 在4.2以上版本中，SecureRandom获取方式发生了改变
        if (android.os.Build.VERSION.SDK_INT >= 17) {
            sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
        } else {
            sr = SecureRandom.getInstance("SHA1PRNG");
        }

        // The generator is seeded before its first use, so the 128-bit key depends only on the
        // seed and repeated calls rebuild the same key.
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    // 用原始密钥进行AES解密
    private static byte[] decrypt(byte[] raw, byte[] encrypted)
            throws Exception {
        // The transformation is plain "AES", so the provider's default mode and padding must match
        // the ones used to encrypt.
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    //16进制转换成bytes
    public static byte[] toByte(String hexString) {
        // An odd trailing character is dropped, for example "abc" gives one byte. The pair "ff"
        // parses to 255 and byteValue wraps it to -1.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2),
                    16).byteValue();
        return result;
    }

    //将字节数组转换成16进制
    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // For byte -1 (0xFF), the shift sign-extends, but the 0x0f mask still yields 15, so the
        // output is "FF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    /**
     * 获取程序签名信息
     *
     * @param context 上下文
     */
    public static void getSingInfo(Context context) {
        try {
            String str = "";
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_SIGNATURES);
            Signature[] signs = packageInfo.signatures;
            for (int i = 0; i < signs.length; i++) {
                String digest = MD5.getMessageDigest(signs[i].toByteArray());
                str += digest;
            }
        } catch (Exception e) {
            TCAgent.onError(InitializedData.mContext, e);
        }
    }

    /**
     * 转换MD5
     *
     * @param orginal 原字符串
     * @return 每个字符与 't' 异或后的字符串
     */
    public static String convertMD5(String orginal) {
        char[] chars = orginal.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // For example, 'a' (0x61) XOR 't' (0x74) gives 0x15. Applying the method twice
            // restores the input.
            chars[i] = (char) (chars[i] ^ 't');
        }
        String s = new String(chars);
        return s;
    }

    /**
     * 压缩
     *
     * @param str 原字符串
     * @return 压缩后的ISO-8859-1字符串
     * @throws IOException 压缩失败
     */
    public static String compress(String str) throws IOException {
        // Null and empty strings are returned unchanged rather than wrapped in a GZIP header.
        if (str == null || str.length() <= 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        gzip.write(str.getBytes("UTF-8"));
        gzip.close();
        // ISO-8859-1 maps each byte to exactly one char, so unCompress can recover the compressed
        // bytes without loss.
        return out.toString("ISO-8859-1");
    }

    /**
     * 解压
     *
     * @param str 压缩后的ISO-8859-1字符串
     * @return 解压后的字符串
     * @throws IOException 解压失败
     */
    public static String unCompress(String str) throws IOException {
        if (str == null || str.length() <= 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The input must be a string produced by compress. Other text fails the GZIP header check
        // with an IOException.
        ByteArrayInputStream in = new ByteArrayInputStream(
                str.getBytes("ISO-8859-1"));
        GZIPInputStream gzip = new GZIPInputStream(in);
        byte[] buffer = new byte[1024];
        int offset = -1;
        while ((offset = gzip.read(buffer)) != -1) {
            out.write(buffer, 0, offset);
        }

        return out.toString("UTF-8");
    }

    /**
     * 压缩
     *
     * @param str 原字符串
     * @return 压缩结果，失败时返回null
     */
    public static String data_gzip(String str) {
        // Null is returned only on failure. Null or empty input comes back unchanged.
        try {
            str = compress(str);
        } catch (IOException e) {
            TCAgent.onError(InitializedData.mContext, e);
            return null;
        }
        return str;
    }

    /**
     * 解压
     *
     * @param str 压缩后的字符串
     * @return 解压结果，失败时返回null
     */
    public static String data_ungzip(String str) {
        try {
            str = unCompress(str);
        } catch (IOException e) {
            TCAgent.onError(InitializedData.mContext, e);
            return null;
        }
        return str;
    }

    /**
     * The extension with its dot, e.g. "a/b.jpg" gives ".jpg"; a path without a dot gives ".jpg",
     * the format scal writes.
     */
    public static String imageFormat(String path) {
        int dot = path.lastIndexOf(".");
        // The last dot anywhere in the path is used, including one inside a directory name.
        return dot >= 0 ? path.substring(dot) : ".jpg";
    }

    /**
     * 压缩图片质量
     *
     * @param path 原始图片路径
     * @return 返回压缩后的图片文件
     */
    public static synchronized File scal(String path) {
        // The synchronized modifier serializes callers that share the cache directory and the
        // source file.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        File outputDir = InitializedData.mContext.getExternalCacheDir(); // 获取外部缓存目录
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        // The source file is overwritten with a quality-100 JPEG re-encode of its own bitmap.
        File outputImage = new File(path);
        try {
            FileOutputStream fos = new FileOutputStream(outputImage);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The substring keeps the leading "/", and File(dir, child) resolves it under the cache
        // directory with the same name.
        File file = new File(outputDir, path.substring(path.lastIndexOf("/"), path.length()));
        // The decoded bitmap, quality 40 and the cache path go to the native helper, whose output
        // is the returned file.
        NativeUtil.compressBitmap(bitmap, 40, file.getAbsolutePath(), true);

        return file;
    }

}
