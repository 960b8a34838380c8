/*
 * Part of the stand-in for the shop's server (not available): the profile screens' ops.
 *
 *   6   a profile field of the logged-in user: the payload's op is the field's name (hex(n):
 *       username, realname, address, identification, email) and its data the new text, checked
 *       as the server's rules say (nickname also unique); or the avatar (op "src"): the JPEG of
 *       the "headimg" part is stored, served at /images/<name>, and myinfo.src becomes <name>.
 *       Answers myinfo and the user's lists.
 *   8   feedback of the logged-in user: the text is stored in feedbacks (1-200 characters).
 *   48  update check: the server's setting latestVersion (StandInServer.APP_VERSION unless set
 *       by setLatestVersion or the system property "zentanix.latest"); a newer one answers
 *       update {app_ver, url, size}, the url of a package this server serves at
 *       /images/zentanix-<version>.apk; else an empty update.
 */
package com.zentanix.standin;

import com.zentanix.standin.StandInServer.Image;
import com.zentanix.standin.StandInServer.Request;
import com.zentanix.standin.StandInServer.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ProfileOps {

    static final Pattern NICKNAME = Pattern.compile("[A-Za-z0-9\\u4e00-\\u9fa5]{1,16}");
    static final Pattern REAL_NAME = Pattern.compile("[\\u4e00-\\u9fa5]{2,15}");
    static final Pattern ADDRESS = Pattern.compile("[A-Za-z0-9—\\u4e00-\\u9fa5]{1,60}");
    static final Pattern ID_NUMBER = Pattern.compile("\\d{15}|\\d{17}[0-9Xx]");
    static final Pattern EMAIL = Pattern.compile(
            "[A-Za-z0-9][\\w.-]*[A-Za-z0-9]@[A-Za-z0-9][\\w.-]*[A-Za-z0-9]\\.[A-Za-z][A-Za-z.]*[A-Za-z]");
    static final int FEEDBACK_MAX = 200;
    static final String APK_TYPE = "application/vnd.android.package-archive";

    private ProfileOps() {
    }

    static void register(final StandInServer s) {
        s.ops.put(6, r -> profile(s, r));
        s.ops.put(8, r -> feedback(s, r));
        s.ops.put(48, r -> updateCheck(s, r));
    }

    /** Sets the newest released version op 48 offers (e.g. "1.1"); APP_VERSION or null: none. */
    public static void setLatestVersion(StandInServer s, String version) {
        s.latestVersion = version == null ? StandInServer.APP_VERSION : version.trim();
    }

    /** The feedback stored so far (copies): id, uid, phone, content, time. */
    public static List<Map<String, Object>> feedbacks(StandInServer s) {
        synchronized (s.feedbacks) {
            List<Map<String, Object>> copy = new ArrayList<>();
            for (Map<String, Object> f : s.feedbacks) copy.add(new LinkedHashMap<>(f));
            return copy;
        }
    }

    /** op 6: one profile field, or the avatar ("src" with a "headimg" part). */
    static Map<String, Object> profile(StandInServer s, Request r) {
        User u = s.requireUser(r);
        String field = r.opName;
        if (field.equals("src")) {
            String partName = r.str("part").isEmpty() ? "headimg" : r.str("part");
            Multipart.Part img = r.parts.get(partName);
            if (img == null || img.data == null || img.data.length == 0) throw StandInServer.refuse("请选择头像图片");
            if (!isJpegOrPng(img.data)) throw StandInServer.refuse("头像图片格式错误，请重新选择");
            String old = u.src;
            u.src = s.saveImage(img);
            if (old != null && old.startsWith("up")) s.images.remove(old);
            return s.userReply(u);
        }
        String value = r.data() instanceof String ? ((String) r.data()).trim() : "";
        switch (field) {
        case "username":
            if (value.isEmpty()) throw StandInServer.refuse("昵称不能为空");
            if (!NICKNAME.matcher(value).matches()) throw StandInServer.refuse("昵称格式错误，请使用1到16个汉字、字母或数字");
            for (User other : s.users.values()) {
                if (other != u && value.equals(other.username)) throw StandInServer.refuse("该昵称已被使用，请换一个");
            }
            u.username = value;
            break;
        case "realname":
            if (value.isEmpty()) throw StandInServer.refuse("真实姓名不能为空");
            if (!REAL_NAME.matcher(value).matches()) throw StandInServer.refuse("姓名格式错误，请输入2到15个汉字");
            u.realname = value;
            break;
        case "address":
            if (value.isEmpty()) throw StandInServer.refuse("收货地址不能为空");
            if (!ADDRESS.matcher(value).matches()) throw StandInServer.refuse("收货地址格式错误（最多60个汉字、字母或数字）");
            u.address = value;
            break;
        case "identification":
            if (!ID_NUMBER.matcher(value).matches()) throw StandInServer.refuse("身份证号码格式错误");
            u.identification = value.toUpperCase(java.util.Locale.ROOT);
            break;
        case "email":
            if (!EMAIL.matcher(value).matches()) throw StandInServer.refuse("电子邮箱格式错误");
            u.email = value;
            break;
        default:
            throw StandInServer.refuse("请求格式错误");
        }
        return s.userReply(u);
    }

    /** op 8: stores the feedback text of the logged-in user. */
    static Map<String, Object> feedback(StandInServer s, Request r) {
        User u = s.requireUser(r);
        String content = r.data() instanceof String ? ((String) r.data()).trim() : "";
        if (content.isEmpty()) throw StandInServer.refuse("请输入反馈内容");
        if (content.codePointCount(0, content.length()) > FEEDBACK_MAX) {
            throw StandInServer.refuse("反馈内容不能超过" + FEEDBACK_MAX + "字");
        }
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", s.newId());
        f.put("uid", u.id);
        f.put("phone", u.phone);
        f.put("content", content);
        f.put("time", s.now());
        synchronized (s.feedbacks) {
            s.feedbacks.add(f);
        }
        return StandInServer.ok();
    }

    /** op 48: an update object when the server's latest version is newer than the app's. */
    static Map<String, Object> updateCheck(StandInServer s, Request r) {
        Map<String, Object> update = new LinkedHashMap<>();
        String latest = s.latestVersion;
        if (latest != null && compareVersions(latest, StandInServer.APP_VERSION) > 0) {
            String name = "zentanix-" + latest.replaceAll("[^0-9A-Za-z.]", "") + ".apk";
            Image apk = s.images.get(name);
            if (apk == null) {
                apk = new Image(releasePackage(latest), APK_TYPE);
                s.images.put(name, apk);
            }
            update.put("app_ver", latest);
            update.put("url", s.baseUrl() + "images/" + name);
            update.put("size", apk.data.length);
        }
        Map<String, Object> reply = StandInServer.ok();
        reply.put("update", update);
        return reply;
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long p = k < x.length ? StandInServer.number(x[k], 0) : 0;
            long q = k < y.length ? StandInServer.number(y[k], 0) : 0;
            if (p != q) return p < q ? -1 : 1;
        }
        return 0;
    }

    static boolean isJpegOrPng(byte[] d) {
        boolean jpeg = d.length > 3 && (d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8;
        boolean png = d.length > 8 && (d[0] & 0xff) == 0x89 && d[1] == 'P' && d[2] == 'N' && d[3] == 'G';
        return jpeg || png;
    }

    /** The package of a release: a zip (as an APK is) naming the version; not installable. */
    static byte[] releasePackage(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\r\nImplementation-Title: zentanix\r\nImplementation-Version: "
                    + version + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/release.txt"));
            zip.write(("代玩 " + version + "（stand-in 服务器发布的安装包）\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
