/*
 * Runs on a worker thread and posts one string as a UTF-8 multipart form field to the request
 * built for the "loadsource" path. The HTTP response is not read. A successful post and each of
 * the listed exceptions all end by calling InitializedData.doSomething, so the caller sees the
 * same follow-up whatever the outcome.
 */
package com.pritetra.zentanix.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

public class SourceUploader implements Runnable {
	private String content, partName;
	
	/**
	 * The first argument becomes the field value and the second becomes the form part name.
	 */
	public SourceUploader(String string, String part) {
		content = string;
		partName = part;
	}

	@Override
	public void run() {
		try {
			HttpClient httpClient = MyHttpServer.DefaultHttpClient();
			HttpPost httpPost = InitializedData.getHttpPost("loadsource");
			// BROWSER_COMPATIBLE mode with an explicit UTF-8 charset keeps non-ASCII content
			// intact in the body.
			MultipartEntity multipartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE,
					null, Charset.forName("UTF-8"));
			multipartEntity.addPart(partName, new StringBody(content,Charset.forName("UTF-8")));
			httpPost.setEntity(multipartEntity);
			httpClient.execute(httpPost);
			InitializedData.doSomething();
		} catch (UnsupportedEncodingException e1) {
			InitializedData.doSomething();
		} catch (ClientProtocolException e) {
			InitializedData.doSomething();
		} catch (IOException e) {
			InitializedData.doSomething();
		} catch (KeyManagementException e) {
			InitializedData.doSomething();
		} catch (UnrecoverableKeyException e) {
			InitializedData.doSomething();
		} catch (CertificateException e) {
			InitializedData.doSomething();
		} catch (KeyStoreException e) {
			InitializedData.doSomething();
		} catch (NoSuchProviderException e) {
			InitializedData.doSomething();
		} catch (NoSuchAlgorithmException e) {
			InitializedData.doSomething();
		}
	}
	
}
