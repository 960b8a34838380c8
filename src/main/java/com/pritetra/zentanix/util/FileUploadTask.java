/*
 * Uploads data as a multipart POST to the "upload" endpoint from a background thread, then reports
 * one result string to a Handler through ResultNotifier. run adds the parts in this order: the
 * fileinfo text, zero or more image files that FileTool.scal rescales, and the req text. It sends
 * them with a client from MyHttpServer.DefaultHttpClient_IMG and builds the result text from the
 * response status and body. When the exchange completes, it also sets the shared
 * InitializedData.isFlush flag. The finally block shuts down the client's connection manager
 * whenever the client was created.
 */
package com.pritetra.zentanix.util;

import android.os.Handler;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;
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
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadTask implements Runnable{
	private String requestData;
	private String fileInfo;
	/**
	 * Holds keys in pairs named formatN and imageN, so its key count is twice the image count.
	 */
	private JSONObject imageJson;
	private Handler handler;
	/**
	 * Passed unchanged to every ResultNotifier this task creates.
	 */
	private int messageType;
	
	public FileUploadTask(String requestData, String fileInfo,  JSONObject imageJson, Handler handler, int messageType){
		this.requestData = requestData;
		this.fileInfo = fileInfo;
		this.imageJson = imageJson;
		this.handler = handler;
		this.messageType = messageType;
	}
	
	@Override
	public void run() {
		ResultNotifier msgObj = null;
		// This default text is reported when an exception ends the upload before any response text
		// is derived.
		String responseFlag = "请重新提交";
		HttpClient httpClient = null;
		try {
			// The finally block shuts this client down, so its connections are released on success
			// and on failure.
			httpClient = MyHttpServer.DefaultHttpClient_IMG();
			HttpPost httpPost = InitializedData.getHttpPost("upload");
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE,null,Charset.forName(HTTP.UTF_8));
			try{
				reqEntity.addPart("fileinfo", new StringBody(fileInfo,Charset.forName(HTTP.UTF_8)));
			}catch(UnsupportedEncodingException e){
				responseFlag = "请重新提交";
				msgObj = new ResultNotifier(handler, messageType, responseFlag);
				msgObj.onFinished();
			}
			// The loop bound assumes two keys per image. With format0, image0, format1 and image1
			// the length is 4, so i runs from 0 to 1. With 5 keys the bound is still 2, because
			// integer division drops the remainder.
			if(imageJson != null && imageJson.length() > 0){
				for (int i = 0; i < imageJson.length()/2; i++) {
					try {
						// substring(1) drops the first character of the stored suffix, so ".jpg"
						// becomes "jpg" and the part's MIME type becomes image/jpg.
						String format = imageJson.getString("format"+i).substring(1);//文件后缀名
						// The part holds whatever file FileTool.scal returns for the stored path,
						// not the file at that path.
						File imageFile = FileTool.scal(imageJson.getString("image"+i));
						FileBody imageBin = new FileBody(imageFile, "image/"+format);//文件流
						reqEntity.addPart("image"+i, imageBin);	
					} catch (JSONException e) {
						responseFlag = "请重新提交";
						msgObj = new ResultNotifier(handler, messageType, responseFlag);
						msgObj.onFinished();
					}
				}
			}
			
			// The req part is added after the images, so it is the last part of the body.
			reqEntity.addPart("req", new StringBody(requestData,Charset.forName(HTTP.UTF_8)));
			
			httpPost.setEntity(reqEntity);
			
			HttpResponse response = httpClient.execute(httpPost);
			int reStatusCode = response.getStatusLine().getStatusCode();
			// Only status 200 reads the body. Any other status gives the numeric code plus a fixed
			// suffix, so 404 yields "404错误".
			if (HttpStatus.SC_OK == reStatusCode) {
				HttpEntity entity = response.getEntity();
				try {
					
					String responseStr = EntityUtils.toString(entity);
					// A null or empty body, or one containing "<xml", is never passed to
					// InitializedData.getResults and gives a fixed network-error text instead.
					if(responseStr != null && !responseStr.equals("") && responseStr.indexOf("<xml")<0){
					
						responseFlag = InitializedData.getResults(responseStr);
					}else{
						responseFlag = "网络异常，请重新提交。";
					}
				} catch (ParseException e) {
					TCAgent.onError(InitializedData.mContext, e);
					msgObj = new ResultNotifier(handler, messageType, responseFlag);
					msgObj.onFinished();
					// This return still runs the inner finally, which consumes the entity, and the
					// outer finally, which shuts down the client.
					return;
				}catch (IOException e) {
					TCAgent.onError(InitializedData.mContext, e);
					msgObj = new ResultNotifier(handler, messageType, responseFlag);
					msgObj.onFinished();
					return;
				} finally {
					// Consuming the entity releases the connection whether the body was read or
					// the read failed.
					entity.consumeContent();
				}
			} else {
				responseFlag=new StringBuilder().append(reStatusCode).append("错误").toString();
			}
			msgObj = new ResultNotifier(handler, messageType, responseFlag);
			msgObj.onFinished();
			// This flag is set only after a response was received and reported, never on an outer
			// exception path.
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
