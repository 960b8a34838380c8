/*
 * Runnable that sends one multipart POST with a single UTF-8 text part to the request
 * InitializedData.getHttpPost builds for "loadsource", then reports through ResultNotifier, which
 * posts a Message tagged with what to the given handler. On status 200, a non-empty body that
 * lacks "<xml" goes through InitializedData.getResults, and any other body gives a fixed
 * network-error text. A non-200 status gives the status code followed by an error word. Thrown
 * exceptions are logged with TCAgent and reported with whatever result held at that moment. Once
 * the client exists, its connection manager is shut down in the finally block.
 */
package com.pritetra.zentanix.util;

import android.os.Handler;

import com.tendcloud.tenddata.TCAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;

public class HttpPostTask implements Runnable {
	/**
	 * Name and value of the one form part sent in the request body.
	 */
	private String partName;
	private String partValue;
	/**
	 * The handler receives the outcome, and what travels in Message.arg1 so the receiver can tell
	 * this request from others.
	 */
	private Handler handler;
	private int what;

	/**
	 * The part value comes before its name here, the reverse of the field order above.
	 */
	public HttpPostTask(String partValue, String partName, Handler handler,
			int what) {
		this.partValue = partValue;
		this.partName = partName;
		this.handler = handler;
		this.what = what;
	}

	@Override
	public void run() {
		HttpClient httpClient = null;
		String result = null;
		try {
			// Client setup can throw any of the encoding, I/O or key-store/TLS exceptions below;
			// each is logged, reported with a null result, and ends the task before any request is
			// sent.
			httpClient = MyHttpServer.DefaultHttpClient();
		} catch (UnsupportedEncodingException e) {
			TCAgent.onError(InitializedData.mContext, e);
			new ResultNotifier(handler, what, result).onFinished();
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			return;
		} catch (ClientProtocolException e) {
			TCAgent.onError(InitializedData.mContext, e);
			new ResultNotifier(handler, what, result).onFinished();
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			return;
		} catch (IOException e) {
			TCAgent.onError(InitializedData.mContext, e);
			new ResultNotifier(handler, what, result).onFinished();
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			return;
		} catch (KeyManagementException e) {
			TCAgent.onError(InitializedData.mContext, e);
			new ResultNotifier(handler, what, result).onFinished();
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			return;
		} catch (UnrecoverableKeyException e) {
			TCAgent.onError(InitializedData.mContext, e);
			new ResultNotifier(handler, what, result).onFinished();
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			return;
		} catch (CertificateException e) {
			TCAgent.onError(InitializedData.mContext, e);
			new ResultNotifier(handler, what, result).onFinished();
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			return;
		} catch (KeyStoreException e) {
			TCAgent.onError(InitializedData.mContext, e);
			new ResultNotifier(handler, what, result).onFinished();
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			return;
		} catch (NoSuchProviderException e) {
			TCAgent.onError(InitializedData.mContext, e);
			new ResultNotifier(handler, what, result).onFinished();
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			return;
		} catch (NoSuchAlgorithmException e) {
			TCAgent.onError(InitializedData.mContext, e);
			new ResultNotifier(handler, what, result).onFinished();
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
			return;
		}
		try {
			HttpPost httpPost = InitializedData
					.getHttpPost("loadsource");
			// BROWSER_COMPATIBLE mode with a null boundary lets the library generate the boundary;
			// UTF-8 is given both to the entity and to the part so non-ASCII text is encoded
			// consistently.
			MultipartEntity multi = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, null,
					Charset.forName("UTF-8"));
			multi.addPart(partName, new StringBody(partValue, Charset
					.forName("UTF-8")));
			httpPost.setEntity(multi);
			HttpResponse response = httpClient.execute(httpPost);
			// 当返回的状态值是200时表示服务器成功返回数据
			int status = response.getStatusLine().getStatusCode();
			// Only an exact 200 reads the body; for example, a 500 reply produces the text "500错误"
			// without the entity being read.
			if (status == 200) {
				HttpEntity entity = response.getEntity();
				String getResult = null;
				try {
					getResult = EntityUtils.toString(entity);
					// A body that is empty or contains "<xml" anywhere is not passed to
					// getResults; the fixed network-error text is reported in its place.
					if (getResult != null && !getResult.equals("")
							&& getResult.indexOf("<xml") < 0) {
						result = InitializedData.getResults(getResult);
					} else {
						result = "网络异常，请重新提交。";
					}
				} catch (ParseException e) {
					// A read failure fires the callback here with a null result and returns
					// once the finally blocks have run, so one request gets one message.
					TCAgent.onError(InitializedData.mContext, e);
					new ResultNotifier(handler, what, result).onFinished();
					return;
				} catch (IOException e) {
					TCAgent.onError(InitializedData.mContext, e);
					new ResultNotifier(handler, what, result).onFinished();
					return;
				} finally {
					// consumeContent releases the entity's stream and runs even when the catch
					// blocks above return early.
					entity.consumeContent();
				}
			} else {
				result = status + "错误";
			}
			// Single notification for both the 200 and the non-200 path.
			new ResultNotifier(handler, what, result).onFinished();
		} catch (UnsupportedEncodingException e) {
			TCAgent.onError(InitializedData.mContext, e);
			new ResultNotifier(handler, what, result).onFinished();
		} catch (ClientProtocolException e) {
			TCAgent.onError(InitializedData.mContext, e);
			new ResultNotifier(handler, what, result).onFinished();
		} catch (IOException e) {
			TCAgent.onError(InitializedData.mContext, e);
			new ResultNotifier(handler, what, result).onFinished();
		} finally {
			// The client is local to this run, so shutting down its connection manager closes
			// everything it opened.
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
