/*
 * Sends HTTP requests and hands back the status code, appending the response body to a
 * caller-supplied StringBuilder only when the status is 200. It covers GET, URL-encoded POST and
 * multipart upload, the upload being done either by hand over HttpURLConnection or through
 * MultipartEntityBuilder and the shared FlashHttpClient. The fields httpGet, httpPost and urlConn
 * hold the request most recently started, so cancel() can abort it; each new request overwrites
 * them. Files flagged with considerExif are sent as a JPEG re-encoded from IMG.getRotatedBitmap
 * when that returns a bitmap, and as raw file bytes otherwise.
 */
package org.fenvedor.library.net;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.fenvedor.library.IMG;
import org.fenvedor.library.debug.DEBUG;
import org.fenvedor.library.debug.ErrorNet;

public class FlashHttp {

	private static final String TAG = "FlashHttp";

	private HttpGet httpGet = null;
	private HttpPost httpPost = null;
	
	/**
	 * Aborts or disconnects whichever request objects are still set and clears them. Only the
	 * latest request of each kind can be reached, since every call replaces the field.
	 */
	public void cancel() {
		if (httpGet != null) {
			httpGet.abort();
			httpGet = null;
		} 
		if ( null != httpPost){
			httpPost.abort();
			httpPost = null;
		}
		if ( null != urlConn ){
			urlConn.disconnect();
			urlConn = null;
		}
	}

	/**
	 * Returns the HTTP status, or ErrorNet.E_IOEXCEPTION for I/O failures and
	 * ErrorNet.E_CLIENT_PROTOCOL for any other exception. On a non-200 status, data is left as it
	 * was.
	 */
	public int get(String url, StringBuilder data) {
		DEBUG.i(TAG, "get from " + url);
		int resCode = ErrorNet.E_CLIENT_PROTOCOL;
		BufferedReader bufferedReader = null;
		try {
			httpGet = new HttpGet(url);
			HttpResponse httpResp = FlashHttpClient.getHttpClient().execute(httpGet);
			resCode = httpResp.getStatusLine().getStatusCode();
			if (resCode == HttpStatus.SC_OK) {
				InputStreamReader inputStreamReader = new InputStreamReader(httpResp.getEntity().getContent());
				bufferedReader = new BufferedReader(inputStreamReader);
				// readLine strips line terminators, so a body of "a\nb" is appended as "ab".
				for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
					data.append(line);
				}
			} 
		} catch (ClientProtocolException e) {
			DEBUG.i(TAG, "ClientProtocolException " + e.getMessage());
			e.printStackTrace();
			resCode = ErrorNet.E_CLIENT_PROTOCOL ;
		} catch (IOException e) {
			DEBUG.i(TAG, "IOException " + e.getMessage());
			e.printStackTrace();
			resCode = ErrorNet.E_IOEXCEPTION ;
		} catch (Exception e) {
			DEBUG.i(TAG, "IOException " + e.getMessage());
			e.printStackTrace();
			resCode = ErrorNet.E_CLIENT_PROTOCOL ;
		} finally {
			// The reader is closed on every path, and a failure to close it is ignored.
			if (bufferedReader != null) {
				try {
					bufferedReader.close();					
				} catch (IOException e) {
					
				}
			}
		}
		return resCode;
	}

	 /**
	  * The same boundary goes into the Content-Type header and into every part separator written
	  * by postByURLConnection and buildFormText, so the two must stay identical.
	  */
	 private static final String BOUNDARY = "---------------------------7da2137580612";
	 private static final String PREFIX = "--";
	 private static final String LINEND = "\r\n";
	 private static final String MULTIPART_FORMDATA = "multipart/form-data";
	 private static final String CONTENTTYPE = "application/octet-stream";
	 private static final String CHARSET ="utf-8";

	 /**
	  * Package-visible and shared with cancel(). The finally block of postByURLConnection nulls it
	  * after each attempt.
	  */
	 HttpURLConnection urlConn = null;
	 
	 /**
	  * Makes at most 3 attempts, and retries only when an EOFException is thrown. Any other
	  * exception returns -1 at once, as do three EOFExceptions in a row. A non-200 status is
	  * returned without touching resp.
	  */
	 public int postByURLConnection( String url, List<NameValuePair> nvpList, FileInfo[] fileInfos, StringBuilder resp ){
		 int retry = 0 ;


		 // retry up to 3 times when the connection ends unexpectedly
		 while( retry < 3 ){
			 InputStream is = null;
			 DataOutputStream dos = null ;
			 try {
				 urlConn = (HttpURLConnection)new URL(url).openConnection();

				 urlConn.setDoOutput(true);  
				 urlConn.setDoInput(true);  
				 urlConn.setUseCaches(false);  
				 // A chunk length of 0 selects the default chunk size, so the body is streamed
				 // without a Content-Length and without being buffered in full.
				 urlConn.setChunkedStreamingMode(0) ;
				 urlConn.setRequestMethod("POST");
				 urlConn.setRequestProperty("Connection", "Keep-Alive") ;

				 urlConn.setRequestProperty("Charset", CHARSET);
				 urlConn.setRequestProperty("Content-Type",MULTIPART_FORMDATA + ";boundary=" + BOUNDARY);

				 urlConn.connect() ;

				 dos = new DataOutputStream(urlConn.getOutputStream()) ;


				 // An empty or null nvpList adds nothing, and the file parts follow straight
				 // after.
				 String formtext = buildFormText(nvpList);
				 DEBUG.i("formtext", formtext);
				 // getBytes uses the platform default charset here, even though the header
				 // declares utf-8.
				 dos.write(formtext.getBytes()) ;

				 // Each file becomes a part made of a boundary line, the disposition and type
				 // headers, a blank line, the content and a trailing CRLF.
				 for( FileInfo fileInfo : fileInfos ){
					 StringBuffer sb = new StringBuffer("");
					 sb.append("--");
					 sb.append(BOUNDARY);
					 sb.append("\r\n");
					 sb.append("Content-Disposition: form-data; name=\""+ fileInfo.getFormFieldName() + "\"; filename=\""+ fileInfo.getFile().getName()+ "\"\r\n");
					 sb.append("Content-Type:application/octet-stream;charset=utf-8\r\n");
					 sb.append("\r\n");
					 DEBUG.i( TAG, sb.toString() );
					 dos.write(sb.toString().getBytes());

					 boolean doTheImgByStream = true;

					 // A non-null rotated bitmap is compressed as JPEG at quality 80 straight into
					 // the request stream and then recycled. A null result falls back to copying
					 // the file bytes.
					 if(fileInfo.considerExif()){
						 Bitmap orientatedBitmap = IMG.getRotatedBitmap(fileInfo.getFile().getAbsolutePath(), -1, 1136, 1136); 
						 if(orientatedBitmap != null){
							 doTheImgByStream = false;    

							 orientatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, dos);
							 orientatedBitmap.recycle();
						 } 
					 }

					 if(doTheImgByStream) {
						 is = new FileInputStream(fileInfo.getFile()) ;
						 byte[] bytes = new byte[1024] ;
						 int len = 0;
						 while ( (len = is.read(bytes)) != -1) {
							 dos.write(bytes, 0, len);
						 }
						 // This closes the stream for each file. The finally block closes the last
						 // one assigned again if an exception left it open.
						 is.close();
					 }


					 dos.write("\r\n".getBytes());
				 }
				 // The closing delimiter is the boundary wrapped in "--" on both sides, followed
				 // by CRLF, which ends the multipart body.
				 dos.write((PREFIX + BOUNDARY + PREFIX + LINEND).getBytes());
				 dos.flush();

				 // Reading the response code completes the request, after the body has been
				 // flushed.
				 int resCode = urlConn.getResponseCode() ;
				 if ( resCode == HttpURLConnection.HTTP_OK) {
					 BufferedReader reader = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));  

					 String line="";  
					 while ((line = reader.readLine())!= null){  
						 resp.append(line);  
					 }  
					 reader.close();
				 }
				 return resCode ;
			 } catch (EOFException e) {
				 retry++;
				 DEBUG.w(TAG, "EOFException, retry:"+retry);
			 } catch (Exception e) {
				 DEBUG.e("--------上传图片错误--------", "");
				 e.printStackTrace();
				 return -1;
			 } finally{
				 // This also runs before each retry and after each return, so every attempt opens
				 // a fresh connection, and urlConn is null afterwards.
				 if ( dos != null ){
					 try {
						 dos.close();
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 }
				 if ( is != null ){
					 try {
						 is.close();
					 } catch (Exception e) {
						 e.printStackTrace();
					 }
				 }
				 try{
					 if ( null != urlConn ){
						 urlConn.disconnect();
						 urlConn = null ;
					 }
				 } catch (Exception e) {
					 e.printStackTrace();
				 }
			 }
		 }
		 return -1;
	 }

	 /**
	  * 
	  * @param url
	  * @param nvpList
	  * @param fileInfos
	  * @param data
	  * @return the HTTP status code, or 0 if no response was received
	  */

	 public int postByHttpClient( String url, List<NameValuePair> nvpList, FileInfo[] fileInfos,StringBuilder data ){
		 HttpEntity responseEntity;
		 // Stays 0 if any exception or OutOfMemoryError is thrown before a response arrives, since
		 // both are caught and swallowed.
		 int resCode = 0 ;
		 ArrayList<String> tmpFiles = new ArrayList<String>();
		 try {
			 HttpClient httpClient = FlashHttpClient.getHttpClient() ;
			 httpPost = new HttpPost(url);

			 MultipartEntityBuilder multiPartEntityBuilder = MultipartEntityBuilder.create();
			 multiPartEntityBuilder.setCharset(Charset.defaultCharset());
			 multiPartEntityBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
			 // Text fields are sent as UTF-8 text/plain. The builder charset, the platform
			 // default, applies to part headers such as file names.
			 ContentType c = ContentType.create("text/plain", "UTF-8");
			 for( NameValuePair pair : nvpList ){
				 multiPartEntityBuilder.addTextBody(pair.getName(), pair.getValue(), c);
			 }
			 
			 String tempDir = null ;
			 // Temp files are used only when external storage is mounted. Otherwise rotated images
			 // are kept in memory as byte arrays.
			 if ( Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ) {
				 tempDir = Environment.getExternalStorageDirectory().getPath() + "/";
			 }
			 
			 for( FileInfo fileInfo: fileInfos ){
				 boolean doTheImgByStream = true ;
				 if(fileInfo.considerExif()){
					 Bitmap orientatedBitmap = IMG.getRotatedBitmap(fileInfo.getFile().getAbsolutePath(), -1, 1136, 1136); 
					 if(orientatedBitmap != null){
						 doTheImgByStream = false ;    

						 if ( tempDir  != null ){
							 // The temp file path is the storage root plus the form field name and
							 // the part's number. The finally block deletes it.
							 String tempFile = saveTemp( orientatedBitmap, tempDir + fileInfo.getFormFieldName() + tmpFiles.size() );
							 // The counter is the number of temp files saved so far, so two
							 // rotated parts under field "img" get "img0" and "img1". A file body
							 // is read from disk when the request executes, so the file must
							 // survive until after execute, which is why deletion waits for the
							 // finally block.
							 if ( tempFile != null ){
								 tmpFiles.add( tempFile );
								 multiPartEntityBuilder.addBinaryBody(fileInfo.getFormFieldName(), new File( tempFile ),ContentType.DEFAULT_BINARY, fileInfo.getFile().getName());
							 } else {
								 ByteArrayOutputStream baos = new ByteArrayOutputStream();
								 boolean ok = orientatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
								 if ( ok )
									 multiPartEntityBuilder.addBinaryBody(fileInfo.getFormFieldName(), baos.toByteArray(), ContentType.DEFAULT_BINARY, fileInfo.getFile().getName());
							 }
						 } else {
							 ByteArrayOutputStream baos = new ByteArrayOutputStream();
							 boolean ok = orientatedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
							 if ( ok )
								 multiPartEntityBuilder.addBinaryBody(fileInfo.getFormFieldName(), baos.toByteArray(), ContentType.DEFAULT_BINARY, fileInfo.getFile().getName());
						 }
						 
						 // Recycled once its bytes are in the temp file or the array, since
						 // neither body needs the bitmap again.
						 orientatedBitmap.recycle();
					 } 
				 }

				 if(doTheImgByStream) {
					 multiPartEntityBuilder.addBinaryBody(fileInfo.getFormFieldName(), fileInfo.getFile(), ContentType.DEFAULT_BINARY, fileInfo.getFile().getName());
				 }
			 }

			 DEBUG.i(TAG, "multiPartEntity:" + multiPartEntityBuilder.toString());            
			 httpPost.setEntity( multiPartEntityBuilder.build() );

			 HttpResponse response = httpClient.execute(httpPost);
			 resCode = response.getStatusLine().getStatusCode();
			 // A non-200 status returns without reading the body, but the finally block still
			 // removes the temp files.
			 if (resCode != HttpStatus.SC_OK) 
				 return resCode ;
			 responseEntity = response.getEntity();
			 BufferedReader reader = new BufferedReader(new InputStreamReader(responseEntity.getContent()));
			 String line="";  
			 while ((line = reader.readLine()) != null){  
				 data.append(line);  
			 }  
			 reader.close();
		 } catch (OutOfMemoryError e) {
			 e.printStackTrace() ;
		 } catch (Exception e) {
			 e.printStackTrace() ;
		 } finally{
			 // Runs on success, error and early return alike. The result of delete is not checked.
			 for ( String tmpFile : tmpFiles ){
				 File f = new File(tmpFile);
				 f.delete();
			 }
		 }
		 return resCode ;
	 }


	 /**
	  * considerExif starts out false, so files are sent unchanged unless the caller turns it on.
	  */
	 public static class FileInfo implements Serializable {
		 private static final long serialVersionUID = 1L;
		 	private File file ;
		 	private String formFieldName ;
		 	private boolean considerExif ;
		 	public FileInfo ( File pFile, String pFormFieldName ){
		 		file = pFile ;
		 		formFieldName = pFormFieldName ;
		 	}
		 	
		 	public boolean considerExif(){
		 		return considerExif ;
		 	}
		 	
		 	public void considerExif(boolean pConsiderExif){
		 		this.considerExif = pConsiderExif ;
		 	}
		 	
			public File getFile() {
				return file;
			}
			public void setFile(File file) {
				this.file = file;
			}
			public String getFormFieldName() {
				return formFieldName;
			}
			public void setFormFieldName(String formFieldName) {
				this.formFieldName = formFieldName;
			}
	 }

	 /**
	  * Writes the bitmap as JPEG at quality 80 to the given path. It returns that path, or null on
	  * any exception so the caller can fall back to an in-memory body. The result of compress is
	  * not checked.
	  */
	 private String saveTemp( Bitmap bm, String tmpFile ){
		 DEBUG.i(TAG, "saveTemp:" + tmpFile ) ;
		 try {
			 BufferedOutputStream bos = new BufferedOutputStream (new FileOutputStream ( tmpFile ));  
			 bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);  

			 bos.close();
			 return tmpFile ;
		 } catch ( Exception e ){
			 e.printStackTrace();
			 return null ;
		 }
	 }

	 /**
	  * Wraps the single file in a one-element array and uses the HttpClient upload path.
	  */
	 public int post( String url, List<NameValuePair> nvpList, FileInfo fileInfo,StringBuilder data ){
		 return postByHttpClient( url, nvpList , new FileInfo[]{ fileInfo }, data );
	 }

	 /**
	  * Returns "" for a null or empty list. The pair a=1 becomes "--" plus BOUNDARY, CRLF,
	  * Content-Disposition:form-data;name="a", CRLF, an empty line, then 1 and CRLF. The closing
	  * delimiter is left for the caller to add.
	  */
	 private static String buildFormText(List<NameValuePair> nvpList) {
		 if (null == nvpList || nvpList.isEmpty())
			 return "";
		 StringBuffer sb = new StringBuffer("");
		 for (NameValuePair nvp : nvpList) {
			 sb.append("--");
			 sb.append(BOUNDARY);
			 sb.append(LINEND);
			 sb.append("Content-Disposition:form-data;name=\""
					 + nvp.getName() + "\"" + LINEND);
			 sb.append(LINEND);
			 sb.append(nvp.getValue());
			 sb.append(LINEND);
		 }
		 return sb.toString();
	 }

	 public int post(String url, List<NameValuePair> nvpList,StringBuilder data) {
		 // Assigned before the try so that cancel() can abort it while execute is running.
		 httpPost = new HttpPost(url);
		 HttpResponse httpResp;
		 HttpEntity resEntity;
		 int resCode = -1;
		 try {
			 UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nvpList, "UTF-8");
			 httpPost.setEntity(urlEncodedFormEntity);
			 httpResp = FlashHttpClient.getHttpClient().execute(httpPost);
			 resCode = httpResp.getStatusLine().getStatusCode();
			 if (resCode == HttpStatus.SC_OK) {
				 resEntity = httpResp.getEntity();
				 InputStreamReader inputStreamReader = new InputStreamReader(resEntity.getContent());
				 BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
				 for (String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
					 data.append(line);
				 } 
				 bufferedReader.close();
			 } 
		 } catch (Exception t) {
			 resCode = -1;
		 }
		 return resCode;
	 }
}
