/*
 * Turns numbered request codes into background network calls and builds the Apache HTTP clients
 * that those calls can use. Each PostData overload matches the code i against a fixed set of
 * values, asks InitializedData for the request body and for heax(i), and passes both to one of
 * five private dispatchers. The dispatchers check AppStarter.isNetworkAvailable(), set the shared
 * flags is_h_l and InitializedData.isFlush, and start a new thread that runs a task holding the
 * caller's Handler and a message number. When there is no network they post -5 to
 * InitializedData.handler instead. DefaultHttpClient and DefaultHttpClient_IMG share one lazily
 * built trust store read from the client.cer asset and differ only in their timeouts.
 */
package com.pritetra.zentanix.util;

import android.graphics.Bitmap;
import android.os.Handler;

import com.zentanix.AppStarter;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

/**
 * 
 * @ClassName: MyHttpServer
 * @Description: 具体请求类
 * 
 */
public class MyHttpServer {

    /**
     * Built on the first call to either client factory and then reused by every later client, so
     * the client.cer asset is read at most once while this field stays non-null.
     */
    public static KeyStore keyStore;
    /**
     * Set to true when the heartbeat path (code 1) or codes 28, 0 and 1 are dispatched, and set
     * back to false only when heart finds no network; other classes may read it.
     */
    public static boolean is_h_l = false;

    // 关闭线程池
    public static void closeTheadPool() {
        // Only forwards to ThreadPoolHelper, while every dispatcher below starts its own Thread,
        // so this call does not stop threads started here.
        ThreadPoolHelper.shutdown();
    }

    /**
     * Codes are checked by separate if statements, not else-if, but each code matches at most one
     * branch; any code not listed, such as 2, falls through and sends nothing.
     */
    public static void PostData(Handler mHandler, int i) {
        String field;
        if (i == 0) {
            field = InitializedData.loadDatas();
            upload(field, InitializedData.heax(i), mHandler,
                    0);
        }
        if (i == 3) {
            field = InitializedData.getDataPackage(InitializedData.heax(i));
            upload(field, InitializedData.heax(i), mHandler,
                    3);
        }
        // The flag is raised before holdDatas() builds the body, so it is already true even if
        // upload later finds no network and only posts -5.
        if (i == 28) {
            is_h_l = true;
            field = InitializedData.holdDatas();
            upload(field, InitializedData.heax(i), mHandler,
                    28);
        }
        if (i == 5) {
            field = InitializedData.getDataPackage(InitializedData.heax(i));
            upload(field, InitializedData.heax(i), mHandler,
                    5);
        }
        if (i == 4) {
            field = InitializedData.getDataPackage(InitializedData.heax(i));
            upload(field, InitializedData.heax(i), mHandler,
                    4);
        }
        // Code 1 is the only branch routed to heart rather than upload, so it runs a HeartbeatTask
        // instead of an HttpPostTask.
        if (i == 1) {
            is_h_l = true;
            field = InitializedData.getsexdatas();
            heart(field, InitializedData.heax(i), mHandler, 1);
        }
        if (i == 40) {
            field = InitializedData.CheckInDatas();
            upload(field, InitializedData.heax(i), mHandler,
                    40);
        }
        if (i == 41) {
            field = InitializedData.getDataPackage(InitializedData.heax(i));
            upload(field, InitializedData.heax(i), mHandler,
                    41);
        }
        if (i == 48) {
            field = InitializedData.getDataPackage(InitializedData.heax(i));
            upload(field, InitializedData.heax(i), mHandler,
                    48);
        }
    }

    /**
     * Unlike the other overloads, the message number comes from the caller, so two calls with the
     * same i can reach the handler under different messages; i only chooses the body builder and
     * heax(i).
     */
    public static void PostData(Handler mHandler, int MESSAGE, JSONObject json,
            int i) {
        String datas;
        // Codes 31, 33, 34 and 43 share reqCharge and differ only in the heax value they pass,
        // while 32 and 35 share getGoodsOrderInfo.
        if (i == 31) {
            datas = InitializedData.reqCharge(json, InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler, MESSAGE);
        }

        if (i == 32) {
            datas = InitializedData.getGoodsOrderInfo(json,
                    InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler, MESSAGE);
        }
        if (i == 33) {
            datas = InitializedData.reqCharge(json, InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler, MESSAGE);
        }
        if (i == 34) {
            datas = InitializedData.reqCharge(json, InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler, MESSAGE);
        }
        if (i == 35) {
            datas = InitializedData.getGoodsOrderInfo(json,
                    InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler, MESSAGE);
        }
        if (i == 43) {
            datas = InitializedData.reqCharge(json, InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler, MESSAGE);
        }

    }

    /**
     * Codes handled here send images with the request: json builds the main body and json2
     * supplies both the image summary string and the JSONObject handed to FileUploadTask.
     */
    public static void PostData(Handler mHandler, JSONObject json,
            JSONObject json2, int i) {
        String datas;
        if (i == 20) {
            datas = InitializedData.getGoodsOrderInfo(json,
                    InitializedData.heax(i));
            // The image summary fills uploadDatas' heax parameter, so for these codes the task
            // gets getImagesInfo(json2) and not heax(i) as its second value.
            String imgInfo = InitializedData.getImagesInfo(json2);
            uploadDatas(datas, imgInfo, json2, mHandler, 20);
        }
        if (i == 29) {
            datas = InitializedData.getDataInfo(json, InitializedData.heax(i));
            String imgInfo = InitializedData.getImagesInfo(json2);
            uploadDatas(datas, imgInfo, json2, mHandler, 29);
        }
        if (i == 17) {
            datas = InitializedData.getUnitPackage(json,
                    InitializedData.heax(i));
            String imgInfo = InitializedData.getImagesInfo(json2);
            uploadDatas(datas, imgInfo, json2, mHandler, 17);
        }
        if (i == 21) {
            datas = InitializedData.getDataInfo(json, InitializedData.heax(i));
            String imgInfo = InitializedData.getImagesInfo(json2);
            uploadDatas(datas, imgInfo, json2, mHandler, 21);
        }
        if (i == 13) {
            datas = InitializedData.getUnitPackage(json,
                    InitializedData.heax(i));
            String imgInfo = InitializedData.getImagesInfo(json2);
            uploadDatas(datas, imgInfo, json2, mHandler, 13);
        }
        if (i == 9) {
            datas = InitializedData.getComPackage(json, InitializedData.heax(i));
            String imgInfo = InitializedData.getImagesInfo(json2);
            uploadDatas(datas, imgInfo, json2, mHandler, 9);
        }
    }

    /**
     * Code 20 also appears in the image overload above; this overload sends the same kind of body
     * without any image data.
     */
    public static void PostData(Handler mHandler, JSONObject json, int i) {

        String datas;
        if (i == 30) {
            datas = InitializedData.getGoodsOrderInfo(json,
                    InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    30);
        }

        if (i == 25) {
            datas = InitializedData.getAddressInfo(json,
                    InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    25);
        }
        // Code 26 builds its body with heax(26) but passes 25 as the handler message, so the
        // handler sees it as message 25; code 46 below likewise reports as 45.
        if (i == 26) {
            datas = InitializedData.getAddressInfo(json,
                    InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    25);
        }
        if (i == 20) {
            datas = InitializedData.getGoodsOrderInfo(json,
                    InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    20);
        }
        if (i == 23) {
            datas = InitializedData.getComPackage(json, InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    23);
        }
        if (i == 14) {
            datas = InitializedData.getUnitPackage(json,
                    InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    14);
        }
        if (i == 22) {
            datas = InitializedData.getDataInfo(json, InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    22);
        }
        if (i == 10) {
            datas = InitializedData.getUnitPackage(json,
                    InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    10);
        }
        if (i == 16) {
            datas = InitializedData.getUnitPackage(json,
                    InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    16);
        }
        if (i == 36) {
            datas = InitializedData.getComPackage(json, InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    36);
        }
        if (i == 38) {
            datas = InitializedData.getComPackage(json, InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    38);
        }
        if (i == 39) {
            datas = InitializedData.getComPackage(json, InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    39);
        }
        if (i == 12) {
            datas = InitializedData.getComPackage(json, InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    12);
        }
        if (i == 37) {
            datas = InitializedData.getGoodsOrderInfo(json,
                    InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    37);
        }
        if (i == 42) {
            datas = InitializedData.getGoodsOrderInfo(json,
                    InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    42);
        }
        if (i == 44) {
            datas = InitializedData.txOrderInfo(json, InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    44);
        }
        if (i == 45) {
            datas = InitializedData.getDataInfo(json, InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    45);
        }
        if (i == 46) {
            datas = InitializedData.getDataInfo(json, InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    45);
        }

    }

    /**
     * Code 7 is the only branch whose body builder, getCode, is not given heax(i); heax(7) is
     * still passed to upload.
     */
    public static void PostData(Handler mHandler, String json, int i) {

        String datas;
        if (i == 7) {
            datas = InitializedData.getCode(json);
            upload(datas, InitializedData.heax(i), mHandler,
                    7);
        }

        if (i == 24) {
            datas = InitializedData.getGoodsInfo(json, InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    24);
        }
        if (i == 8) {
            datas = InitializedData.getStrData(json, InitializedData.heax(i));
            upload(datas, InitializedData.heax(i), mHandler,
                    8);
        }
    }

    /**
     * For code 6 the arguments are used the other way round: strTwo is the first argument to
     * getStrData and strOne is passed straight to upload as heax.
     */
    public static void PostData(Handler mHandler, String strOne, String strTwo,
            int i) {

        String datas;
        if (i == 2) {
            datas = InitializedData.loginData(strOne, strTwo);
            upload(datas, InitializedData.heax(i), mHandler,
                    2);
        }
        if (i == 6) {
            datas = InitializedData.getStrData(strTwo, strOne);
            upload(datas, strOne, mHandler, 6);
        }
    }

    /**
     * Only code 6 is handled; any other i sends nothing. The md5 string is passed as the heax
     * argument and the bitmap and address go to HeadImageUploadTask.
     */
    public static void PostDate(Handler mHandler, String address, String md5,
            Bitmap obj, int i) {
        String datas;
        if (i == 6) {
            datas = InitializedData.getHeadImagDatas(address, md5);
            uploadHeadx(datas, md5, obj, address, mHandler,
                    6);
        }
    }

    /**
     * Code 47 uses report, which neither takes a handler nor posts anything when there is no
     * network.
     */
    public static void PostData(int i) {
        String datas;
        if (i == 47) {
            datas = InitializedData.getlogout();
            report(datas, InitializedData.heax(i));
        }
    }

    /**
     * Being static synchronized, calls to this and the other synchronized dispatchers take turns
     * on the class lock only while flags are set and the thread is started; the tasks themselves
     * run outside the lock.
     */
    private static synchronized void heart(String datas, String heax,
            Handler mHandler, int MESSAGE) {

        if (AppStarter.isNetworkAvailable()) {
            Thread thread = new Thread(new HeartbeatTask(datas, heax, mHandler,
                    MESSAGE));
            thread.start();
        } else {
            // The flag is cleared only on this offline path; the -5 goes to
            // InitializedData.handler, not to the mHandler passed in.
            is_h_l = false;
            InitializedData.handler
                    .sendEmptyMessage(-5);
        }
    }

    /**
     * 开启请求的线程
     * 
     * @param data
     *            请求的参数
     * @param heax
     *            字段1
     * @param MESSAGE
     *            handler传递的参数
     */
    private static synchronized void upload(String data, String heax,
            Handler mHandler, int MESSAGE) {

        if (AppStarter.isNetworkAvailable()) {
            // For example MESSAGE 25 clears isFlush, while 0 and 1 leave it as it was and raise
            // is_h_l instead.
            if (MESSAGE != 1 && MESSAGE != 0) {
                InitializedData.isFlush = false;
            }
            if (MESSAGE == 0
                    || MESSAGE == 1) {
                is_h_l = true;
            }
            // A new Thread is started for each request, so many calls at once produce as many
            // threads; nothing here waits for the thread or checks its result.
            Thread thread = new Thread(new HttpPostTask(data, heax, mHandler,
                    MESSAGE));
            thread.start();
        } else {
            InitializedData.handler
                    .sendEmptyMessage(-5);
        }
    }

    /**
     * Not synchronized, unlike the other dispatchers, and it does nothing at all when the network
     * check fails.
     */
    private static void report(String datas, String heax) {

        if (AppStarter.isNetworkAvailable()) {
            // Cleared before the thread starts, so code that reads isFlush sees false as soon as
            // this method returns.
            InitializedData.isFlush = false;
            Thread thread = new Thread(new SourceUploader(datas, heax));
            thread.start();
        }
    }

    private static synchronized void uploadHeadx(String datas, String heax,
            Bitmap obj, String address, Handler mHandler, int MESSAGE) {

        // Offline handling matches upload: no thread is started and -5 goes to
        // InitializedData.handler.
        if (AppStarter.isNetworkAvailable()) {
            InitializedData.isFlush = false;
            Thread thread = new Thread(new HeadImageUploadTask(datas, heax,
                    mHandler, obj, address, MESSAGE));
            thread.start();
        } else {
            InitializedData.handler
                    .sendEmptyMessage(-5);
        }
    }

    private static synchronized void uploadDatas(String datas, String heax,
            JSONObject imagInfo, Handler mHandler, int MESSAGE) {

        // Every image upload clears isFlush regardless of MESSAGE, unlike upload, which leaves it
        // set for messages 0 and 1.
        if (AppStarter.isNetworkAvailable()) {
            InitializedData.isFlush = false;
            Thread thread = new Thread(new FileUploadTask(datas, heax,
                    imagInfo, mHandler, MESSAGE));
            thread.start();
        } else {
            InitializedData.handler
                    .sendEmptyMessage(-5);
        }
    }

    /**
     * 设置HTTPS HTTP
     */
    public static HttpClient DefaultHttpClient() throws IOException,
            CertificateException, KeyStoreException, NoSuchProviderException,
            NoSuchAlgorithmException, KeyManagementException,
            UnrecoverableKeyException {

        // The null check makes the first caller load the certificate; after that both factories
        // skip straight to building the socket factory from the cached store.
        if (null == keyStore) {
            InputStream inputStream = InitializedData.mContext.getAssets()
                    .open("client.cer");

            // The asset must hold an X.509 certificate; a missing asset throws IOException and a
            // bad one CertificateException, both passed on to the caller, and keyStore then stays
            // null.
            Certificate certificate = CertificateFactory.getInstance("X.509")
                    .generateCertificate(inputStream);

            // The "BC" provider name asks for Bouncy Castle; NoSuchProviderException is thrown if
            // it is not registered.
            keyStore = java.security.KeyStore.getInstance("PKCS12", "BC");
            // Loading with a null stream and password creates an empty store, so the only entry is
            // the certificate added next.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", certificate);
        }
        // A new socket factory, params and connection manager are built on every call; only
        // keyStore is shared between the clients returned.
        SSLSocketFactory sslSocketFactory = new TlsSocketFactory(keyStore);
        BasicHttpParams params = new BasicHttpParams();

        // The per-route limit and the total limit are both 200, so a single host may use the whole
        // pool.
        ConnManagerParams
                .setMaxConnectionsPerRoute(params, new ConnPerRouteBean(200));

        ConnManagerParams.setMaxTotalConnections(params, 200);

        // With stale checking on, each pooled connection is tested before reuse. Timeouts here are
        // 15 s to get a pooled connection, 15 s to connect and 30 s between reads; the linger
        // value 1000 is in seconds, as SO_LINGER uses.
        HttpConnectionParams.setStaleCheckingEnabled(params, true);

        // 设置请求超时
        ConnManagerParams.setTimeout(params, 15 * 1000);

        // 连接到服务器超时为15秒
        HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);

        // 设置连接数据超时为30秒
        HttpConnectionParams.setSoTimeout(params, 30 * 1000);

        // 连接后,关闭连接需要时间
        HttpConnectionParams.setLinger(params, 1000);

        // 启用 Expect: 100-continue
        HttpProtocolParams.setUseExpectContinue(params, true);

        // 设置http版本
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        // 设置请求编码
        HttpProtocolParams.setContentCharset(params, "UTF-8");

        // With strict verification, a certificate whose host names do not match the server host is
        // rejected.
        sslSocketFactory
                .setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

        // 设置schemeregistry
        SchemeRegistry schemeReg = new SchemeRegistry();
        // Plain http on port 80 stays registered alongside https, so URLs given to the client
        // decide whether TLS is used.
        schemeReg.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeReg.register(new Scheme("https", sslSocketFactory, 443));
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
                params, schemeReg);
        // The manager is thread safe, so one client may be shared across threads, but each call
        // here returns a separate client with its own pool.
        return new DefaultHttpClient(manager, params);
    }

    /**
     * 设置HTTPS HTTP（超时更长）
     */
    public static HttpClient DefaultHttpClient_IMG() throws IOException,
            CertificateException, KeyStoreException, NoSuchProviderException,
            NoSuchAlgorithmException, KeyManagementException,
            UnrecoverableKeyException {

        // Same lazy load as in DefaultHttpClient; whichever factory runs first fills keyStore for
        // both.
        if (null == keyStore) {
            InputStream inputStream = InitializedData.mContext.getAssets()
                    .open("client.cer");

            Certificate certificate = CertificateFactory.getInstance("X.509")
                    .generateCertificate(inputStream);

            keyStore = java.security.KeyStore.getInstance("PKCS12", "BC");
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", certificate);
        }
        SSLSocketFactory sslSocketFactory = new TlsSocketFactory(keyStore);
        BasicHttpParams params = new BasicHttpParams();

        ConnManagerParams
                .setMaxConnectionsPerRoute(params, new ConnPerRouteBean(200));

        ConnManagerParams.setMaxTotalConnections(params, 200);

        // Only the timeouts differ from DefaultHttpClient: 60 s to get a pooled connection instead
        // of 15 s, and 3 minutes between reads instead of 30 s; the connect timeout stays at 15 s.
        HttpConnectionParams.setStaleCheckingEnabled(params, true);

        // 设置请求超时
        ConnManagerParams.setTimeout(params, 60 * 1000);

        // 连接到服务器超时为15秒
        HttpConnectionParams.setConnectionTimeout(params, 15 * 1000);

        // 设置连接数据超时为3分钟
        HttpConnectionParams.setSoTimeout(params, 3 * 60 * 1000);

        // 连接后,关闭连接需要时间
        HttpConnectionParams.setLinger(params, 1000);

        // 启用 Expect: 100-continue
        HttpProtocolParams.setUseExpectContinue(params, true);

        // 设置http版本
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        // 设置请求编码
        HttpProtocolParams.setContentCharset(params, "UTF-8");

        sslSocketFactory
                .setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

        // 设置schemeregistry
        SchemeRegistry schemeReg = new SchemeRegistry();
        schemeReg.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeReg.register(new Scheme("https", sslSocketFactory, 443));
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
                params, schemeReg);
        // Callers that upload large bodies, such as images, would use this client so that slow
        // transfers are not cut off by the 30 s read timeout of the other one.
        return new DefaultHttpClient(manager, params);

    }

}
