/*
 * Uploads one bitmap as JPEG bytes and one text field in a multipart POST to the "loadsource"
 * endpoint, then reports a result string to a Handler through ResultNotifier. run encodes the
 * bitmap in memory, recycles it, sends the request with a client from
 * MyHttpServer.DefaultHttpClient, and builds the result from the response status and body.
 * Exceptions are logged with TCAgent and reported with whatever result text has been set so far.
 * The finally block shuts down the client's connection manager whenever the client was created.
 */
package com.pritetra.zentanix.util;

import android.graphics.Bitmap;
import android.os.Handler;

import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayOutputStream;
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
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HeadImageUploadTask implements Runnable {
	private String textValue;
	/**
	 * The form field name under which textValue is sent.
	 */
	private String partName;
	private Handler handler;
	/**
	 * run recycles this bitmap after encoding it, so the caller must not draw or reuse it once the
	 * task has run.
	 */
	private Bitmap headBitmap;
	private String fileName;
	private int messageType;

	public HeadImageUploadTask(String textValue, String partName,
			Handler handler, Bitmap headBitmap, String fileName, int messageType) {
		this.textValue = textValue;
		this.partName = partName;
		this.handler = handler;
		this.headBitmap = headBitmap;
		this.fileName = fileName;
		this.messageType = messageType;
	}

	@Override
	public void run() {
		ResultNotifier msgObj = null;
		// This starts as null, so an exception thrown before the body is parsed reports a null
		// result text.
		String responseFlag = null;
		HttpClient httpClient = null;
		try {
			httpClient = MyHttpServer.DefaultHttpClient();
			HttpPost httpPost = InitializedData.getHttpPost("loadsource");
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,Charset.forName(HTTP.UTF_8));
			reqEntity.addPart(partName, new StringBody(textValue,Charset.forName(HTTP.UTF_8)));
			
			Bitmap imageBitmap = headBitmap;
			ByteArrayOutputStream stream = new ByteArrayOutputStream();  
			// Quality 100 is the highest JPEG setting, and the whole encoded image is held in
			// memory as one byte array.
			imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);  
			byte[] byteArray=stream.toByteArray();  
			// fileName is only the filename declared for the part; no file is read from disk.
			ByteArrayBody imageBin = new ByteArrayBody(byteArray, fileName);//文件流
			// Recycling before the send is possible because byteArray already holds the encoded
			// bytes.
			imageBitmap.recycle();
			reqEntity.addPart("headimg", imageBin);
			
			httpPost.setEntity(reqEntity);
			HttpResponse response = httpClient.execute(httpPost);
			int reStatusCode = response.getStatusLine().getStatusCode();
			// A non-200 status gives the code plus a fixed suffix, so 500 yields "500错误".
			if (HttpStatus.SC_OK == reStatusCode) {
				HttpEntity entity = response.getEntity();
				try {
					String responseStr = EntityUtils.toString(entity);
					// A null or empty body, or one containing "<xml", skips
					// InitializedData.getResults and gives a fixed network-error text.
					if(responseStr != null && !responseStr.equals("") && responseStr.indexOf("<xml")<0){
					
						responseFlag = InitializedData.getResults(responseStr);
					}else{
						responseFlag = "网络异常，请重新提交。";
					}
				} catch (ParseException e) {
					// These read-failure handlers do not return, so execution runs the finally and
					// then reaches the check below.
					TCAgent.onError(InitializedData.mContext, e);
					msgObj = new ResultNotifier(handler, messageType, responseFlag);
					msgObj.onFinished();
				}catch (IOException e) {
					TCAgent.onError(InitializedData.mContext, e);
					msgObj = new ResultNotifier(handler, messageType, responseFlag);
					msgObj.onFinished();
				} finally {
					// consumeContent releases the connection whether the body was read or the read
					// failed.
					entity.consumeContent();
				}
			} else {
				responseFlag=new StringBuilder().append(reStatusCode).append("错误").toString();
			}
			// Skipped when an inner catch block has already notified the handler.
			if (msgObj == null) {
				msgObj = new ResultNotifier(handler, messageType, responseFlag);
				msgObj.onFinished();
			}
			// This flag is set after any received response, including one whose body read failed
			// and was already reported.
			InitializedData.isFlush=true;
		} catch (UnsupportedEncodingException e) {
			TCAgent.onError(InitializedData.mContext, e);
			msgObj = new ResultNotifier(handler, messageType, responseFlag);
			msgObj.onFinished();
		} catch (ClientProtocolException e) {
			TCAgent.onError(InitializedData.mContext, e);
			msgObj = new ResultNotifier(handler, messageType, responseFlag);
			msgObj.onFinished();
		} catch (IOException e) {
			TCAgent.onError(InitializedData.mContext, e);
			msgObj = new ResultNotifier(handler, messageType, responseFlag);
			msgObj.onFinished();
		} catch (KeyManagementException e) {
			TCAgent.onError(InitializedData.mContext, e);
			msgObj = new ResultNotifier(handler, messageType, responseFlag);
			msgObj.onFinished();
		} catch (UnrecoverableKeyException e) {
			TCAgent.onError(InitializedData.mContext, e);
			msgObj = new ResultNotifier(handler, messageType, responseFlag);
			msgObj.onFinished();
		} catch (CertificateException e) {
			TCAgent.onError(InitializedData.mContext, e);
			msgObj = new ResultNotifier(handler, messageType, responseFlag);
			msgObj.onFinished();
		} catch (KeyStoreException e) {
			TCAgent.onError(InitializedData.mContext, e);
			msgObj = new ResultNotifier(handler, messageType, responseFlag);
			msgObj.onFinished();
		} catch (NoSuchProviderException e) {
			TCAgent.onError(InitializedData.mContext, e);
			msgObj = new ResultNotifier(handler, messageType, responseFlag);
			msgObj.onFinished();
		} catch (NoSuchAlgorithmException e) {
			TCAgent.onError(InitializedData.mContext, e);
			msgObj = new ResultNotifier(handler, messageType, responseFlag);
			msgObj.onFinished();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

}
