/*
 * Helper routines for the WeChat package: PNG encoding of bitmaps, HTTP GET and POST returning the
 * body bytes, ranged file reads, sampled and scaled bitmap decoding, lowercase hex SHA-1 and
 * array-to-list copying. Both HTTP methods build a fresh client through createHttpClient, whose
 * HTTPS scheme uses TrustedSocketFactory. Most failures are reported to TCAgent or swallowed and
 * come back as a null return rather than an exception, so callers must check for null.
 */
package com.pritetra.zentanix.wxapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pritetra.zentanix.util.InitializedData;
import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import junit.framework.Assert;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class CommonUtil {

	/**
	 * Pixel ceiling for decodeScaledBitmap, 1920*1440 = 2,764,800, checked against the source
	 * pixel count divided by the sample size.
	 */
	private static final int MAX_PIXELS=1920*1440;
	/**
	 * <p>
	 * 将bitmap对象转换为二进制PNG数
	 * 
	 * @param p_bitmap 位图
	 * @param p_flag 转换后是否立即回收bitmap对象 
	 * @return PNG数据流
	 */
	public static byte[] toPngBytes(Bitmap p_bitmap, boolean p_flag) {
		// Compression comes before the optional recycle, because a recycled bitmap can no longer
		// be read; PNG is lossless, so the quality 100 has no effect.
		ByteArrayOutputStream l_baos = new ByteArrayOutputStream();
		p_bitmap.compress(Bitmap.CompressFormat.PNG, 100, l_baos);
		if (p_flag) {
			p_bitmap.recycle();
		}
		byte[] l_buffer = l_baos.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect; a failure here is only logged, and
			// the bytes are still returned.
			l_baos.close();
		} catch (Exception e) {
			TCAgent.onError(InitializedData.mContext,e);
		}
		return l_buffer;
	}

	/**
	 * Returns the body only for status 200; a null or empty URL, any other status or any exception
	 * gives null.
	 */
	public static byte[] httpGetBytes(String p_url) {
		byte[] l_buf = null;
		if (p_url != null && p_url.length() != 0) {
			HttpClient l_hc = createHttpClient();
			HttpGet l_httpGet = new HttpGet(p_url);
			try {
				HttpResponse l_response = l_hc.execute(l_httpGet);
				if (l_response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					l_buf = EntityUtils.toByteArray(l_response.getEntity());
				}
			} catch (Exception e) {
				TCAgent.onError(InitializedData.mContext,e);
			}
		}
		return l_buf;
	}

	/**
	 * Sends p_params as a UTF-8 body with JSON Accept and Content-type headers; null comes back
	 * under the same conditions as in httpGetBytes.
	 */
	public static byte[] httpPostBytes(String p_url, String p_params) {
		byte[] l_buf = null;
		if (p_url != null && p_url.length() != 0) {
			HttpClient l_hc = createHttpClient();
			HttpPost l_httpPost = new HttpPost(p_url);
			try {
				l_httpPost.setEntity(new StringEntity(p_params, HTTP.UTF_8));
				l_httpPost.setHeader("Accept", "application/json");
				l_httpPost.setHeader("Content-type", "application/json");
				HttpResponse l_response = l_hc.execute(l_httpPost);
				if (l_response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					l_buf = EntityUtils.toByteArray(l_response.getEntity());
				}
			} catch (Exception e) {
				TCAgent.onError(InitializedData.mContext,e);
			}
		}
		return l_buf;
	}
	
	/**
	 * 兼容http/https的连接请求
	 */
	private static HttpClient createHttpClient(){
		// Registers plain sockets on port 80 and TrustedSocketFactory on 443 behind a thread-safe
		// connection manager, with HTTP/1.1 and UTF-8 content charset. load(null, null)
		// initializes the key store with no entries so it can be handed to the superclass
		// constructor. If any step throws, a DefaultHttpClient with its default settings is
		// returned instead.
		try{
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null,null);
			SSLSocketFactory sf = new TrustedSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sf, 443));
			ClientConnectionManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
			return new DefaultHttpClient(cm, params);
		}catch(Exception e){
			return new DefaultHttpClient();
		}
	}
	
	/**
	 * Both the layered createSocket, over an existing socket, and the unconnected createSocket
	 * take their sockets from this class's own TLS context rather than from the superclass.
	 */
	static class TrustedSocketFactory extends SSLSocketFactory{
		
		/**
		 * Initialized after super() and before the constructor body calls init on it; getInstance
		 * can throw NoSuchAlgorithmException, which the constructor declares.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");
		
		public TrustedSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);
			// system default trust managers validate the server certificate
			sslContext.init(null, null, null);
		}
		
		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
		
	}
	
	/**
	 * Reads p_length bytes from offset p_start, and p_length -1 means the whole file. A null name,
	 * a missing file, a negative start, a non-positive length (including an empty file with -1) or
	 * a range past the end gives null. For a 100-byte file, start 90 with length 20 reaches 110 >
	 * 100 and returns null, while start 90 with length 10 returns the last ten bytes.
	 */
	public static byte[] readFileBytes(String p_filename, int p_start, int p_length) {
		byte[] l_buf = null;
		if (p_filename != null) {
			File l_file = new File(p_filename);
			if (l_file.exists()) {
				if (p_length == -1) {
					p_length = (int) l_file.length();
				}
				if (p_start >= 0 && p_length > 0 && p_start + p_length <= (int) l_file.length()) {
					try {
						RandomAccessFile l_raf = new RandomAccessFile(p_filename, "r");
						l_buf = new byte[p_length];
						l_raf.seek(p_start);
						l_raf.readFully(l_buf);
						l_raf.close();
					} catch (Exception e) {
						TCAgent.onError(InitializedData.mContext,e);
					}
				}
			}
		}
		return l_buf;
	}

	/**
	 * Decodes an image for a p_width by p_height box. With cut false it fits inside the box and
	 * keeps the aspect ratio; with cut true it fills the box and crops the centre. Bad arguments
	 * fail the junit assertion, and an undecodable file or an OutOfMemoryError gives null.
	 */
	public static Bitmap decodeScaledBitmap(String p_filename, int p_height, int p_width,boolean cut) {
		Assert.assertTrue(p_filename != null && !p_filename.equals("") && p_height > 0 && p_width > 0);
		Bitmap l_bitmap = null;
		BitmapFactory.Options l_options = new BitmapFactory.Options();
		try {
			{
				// The first pass decodes only the header, which fills outHeight and outWidth
				// without pixels; the recycle covers a decoder that returns a bitmap anyway.
				l_options.inJustDecodeBounds = true;
				l_bitmap = BitmapFactory.decodeFile(p_filename, l_options);
				if (l_bitmap != null) {
					l_bitmap.recycle();
					l_bitmap = null;
				}
			}
			double l_scale_height = (l_options.outHeight * 1.0) / (p_height);
			double l_scale_width = (l_options.outWidth * 1.0) / (p_width);
			// cut takes the smaller ratio so the sampled image still covers the box, otherwise the
			// larger so it fits, and the cast truncates. Example: 4000 wide by 3000 high into 400
			// by 400 gives ratios 7.5 and 10, so cut yields 7 and no cut yields 10.
			l_options.inSampleSize = (int) (cut ? (l_scale_height > l_scale_width ? l_scale_width : l_scale_height) : (l_scale_height < l_scale_width ? l_scale_width : l_scale_height));
			if (l_options.inSampleSize <= 1) {
				l_options.inSampleSize = 1;
			}
			// For 4000 by 3000 at size 7, 12,000,000 / 7 = 1,714,285 is under MAX_PIXELS, so the
			// size stays 7.
			while (l_options.outHeight * l_options.outWidth / l_options.inSampleSize > MAX_PIXELS) {
				l_options.inSampleSize++;
			}
			int l_desire_height = 0, l_desire_width = 0;
			// The output keeps the source aspect ratio, and one side matches the box exactly. For
			// the 4000 by 3000 example, cut gives 533 by 400 and no cut gives 400 by 300.
			if (cut) {
				if (l_scale_height > l_scale_width) {
					l_desire_height = (int) (1.0 * p_width * l_options.outHeight / l_options.outWidth);
					l_desire_width = p_width;
				} else {
					l_desire_width = (int) (1.0 * p_height * l_options.outWidth / l_options.outHeight);
					l_desire_height = p_height;
				}
			} else {
				if (l_scale_height < l_scale_width) {
					l_desire_height = (int) (1.0 * p_width * l_options.outHeight / l_options.outWidth);
					l_desire_width = p_width;
				} else {
					l_desire_width = (int) (1.0 * p_height * l_options.outWidth / l_options.outHeight);
					l_desire_height = p_height;
				}
			}
			{
				l_options.inJustDecodeBounds = false;
				l_bitmap = BitmapFactory.decodeFile(p_filename, l_options);
				if (l_bitmap == null) {
					return null;
				}
				Bitmap bitmap = Bitmap.createScaledBitmap(l_bitmap, l_desire_width, l_desire_height, true);
				if (bitmap != null) {
					// createScaledBitmap may hand back the source itself
					if (bitmap != l_bitmap) {
						l_bitmap.recycle();
					}
					l_bitmap = bitmap;
				}
			}
			if (cut) {
				// Takes a centred p_width by p_height window by halving the excess on each axis:
				// (533 - 400) >> 1 = 66 across and 0 down in the example.
				Bitmap cropped = Bitmap.createBitmap(l_bitmap, (l_bitmap.getWidth() - p_width) >> 1, (l_bitmap.getHeight() - p_height) >> 1, p_width, p_height);
				if (cropped == null) {
					return l_bitmap;
				}
				// createBitmap may hand back the source itself
				if (cropped != l_bitmap) {
					l_bitmap.recycle();
				}
				l_bitmap = cropped;
			}
		} catch (OutOfMemoryError e) {
			// Running out of memory in either decode, the scaling or the crop returns null instead
			// of propagating the error.
			l_bitmap = null;
			return l_bitmap;
		}
		return l_bitmap;
	}

	/**
	 * Returns the SHA-1 of the string's bytes in the platform default charset as 40 lowercase hex
	 * characters; null or empty input, or any digest error, gives null.
	 */
	public static String sha1Hex(String p_input) {
		if (p_input != null && p_input.length() != 0) {
			char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
					'a', 'b', 'c', 'd', 'e', 'f' };
			String l_result = null;
			try {
				MessageDigest l_md = MessageDigest.getInstance("SHA1");
				l_md.update(p_input.getBytes());
				byte tmp[] = l_md.digest();
				char str[] = new char[tmp.length * 2];
				int k = 0;
				for (int i = 0; i < tmp.length; i++) {
					byte byte0 = tmp[i];
					// byte0 is sign-extended to int, so the mask isolates the high nibble: byte
					// 0xAB (-85) becomes 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, the mask leaves 0xA,
					// and the pair written is 'a' then 'b'.
					str[k++] = hexDigits[byte0 >>> 4 & 0xf];
					str[k++] = hexDigits[byte0 & 0xf];
				}
				l_result = new String(str);
			} catch (Exception e) {
			}
			return l_result;
		} else {
			return null;
		}
	}

	/**
	 * Copies the array into a new ArrayList in order, keeping null elements; a null or empty array
	 * yields null, not an empty list.
	 */
	public static List<String> toStringList(String[] p_array) {
		if (p_array != null && p_array.length != 0) {
			List<String> l_list = new ArrayList<String>();
			for (int i = 0; i < p_array.length; i++) {
				l_list.add(p_array[i]);
			}
			return l_list;
		} else {
			return null;
		}
	}
}
