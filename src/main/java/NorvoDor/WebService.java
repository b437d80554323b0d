/*
 * Sends a multipart POST to a configurable URL with Apache HttpClient and returns the response
 * body as text. getWebService calls getJSONData, which sends dataPost with 10-second connect and
 * read timeouts and returns the response's content stream, or null when the request fails.
 * getWebService then reads that stream to the end as UTF-8. Callers fill dataPost, and may extend
 * url, before calling getWebService.
 */
package NorvoDor;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebService {

	
	protected String url="https://conference.example/ServiceMobile/ws-index.php?ACT=inscription";
	
	protected MultipartEntity dataPost = new MultipartEntity();

	public String getUrl() 
	{ return url;}
	
	/**
	 * Appends the argument to the current url rather than replacing it, so two calls add both
	 * suffixes.
	 */
	public void setUrl(String url) 
	{this.url += url;    }

	public MultipartEntity getDataPost() {
		return dataPost;
	}

	public void setDataPost(MultipartEntity dataPost) {
		this.dataPost = dataPost;
	}

	protected InputStream getJSONData()
	{
		 
		InputStream data = null;
		int timeOutConnection=10000;

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeOutConnection);
		int timeOutSocket=10000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeOutSocket);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		// Disables connection reuse, so each call opens a fresh connection.
		httpClient.setReuseStrategy(new NoConnectionReuseStrategy());

		try
		{
			HttpPost method=new HttpPost(new URI(url));   
			method.setEntity (this.dataPost);
			HttpResponse response =httpClient.execute(method);
			if(response!=null)
				data = response.getEntity().getContent();
		}
		

		catch(ConnectTimeoutException e )//Time out
		{ }

		catch(Exception e)
		{ Log.i("info", "probleme"+e.getMessage());}
		// Stays null after a connect timeout, which is silently ignored, and after any other
		// exception, which is only logged.
		return data;
	}

	public String getWebService() throws IOException{
		InputStream jsonStream= getJSONData();
		String contents=null;
		// A failed request yields a null result instead of an exception.
		if ( jsonStream!=null)
		{
			InputStreamReader in = new InputStreamReader(jsonStream, "UTF-8");
			final int READER_SIZE=4096;
			char[] buffer = new char[READER_SIZE];
			StringBuilder out = new StringBuilder();
			int len;
			try {
				do {
					len = in.read(buffer, 0, buffer.length);
					if (len == -1) break;
					out.append(buffer, 0, len);
				} while(true);
			} finally {
				// Closes the stream even when a read throws.
				jsonStream.close();
			}
			contents = out.toString();
		}
		return contents;
	}
}
