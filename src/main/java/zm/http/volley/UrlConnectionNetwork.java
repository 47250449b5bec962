/*
 * Runs one Volley request over HttpURLConnection and maps the outcome to Volley types. Headers and
 * body come from the request. The method is POST when the request says POST or has a body,
 * otherwise the connection's default. The whole response is read into memory together with every
 * named header. A non-2xx status throws ServerError carrying the response, a socket timeout
 * becomes TimeoutError, and other I/O failures become NoConnectionError.
 */
package zm.http.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用HttpURLConnection执行请求（Volley的BasicNetwork/HurlStack引用了已移除的Apache HttpClient类，
 * 在没有这些类的环境中无法加载）。请求不重试，超时取自请求的RetryPolicy
 */
class UrlConnectionNetwork implements Network {

	@Override
	public NetworkResponse performRequest(Request<?> request) throws VolleyError {
		long start = System.currentTimeMillis();
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			// Uses the same value for the connect and read timeouts.
			int timeout = request.getTimeoutMs();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setUseCaches(false);
			connection.setInstanceFollowRedirects(true);
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
			byte[] body = request.getBody();
			// A request of any method that returns a body is sent as POST with the request's body
			// content type.
			if (request.getMethod() == Request.Method.POST || body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", request.getBodyContentType());
				OutputStream out = connection.getOutputStream();
				if (body != null) {
					out.write(body);
				}
				// Closing the stream finishes writing the body before the response code is read.
				out.close();
			}
			int status = connection.getResponseCode();
			// For 4xx and 5xx the body is on the error stream, which may be null; then an empty
			// array is used.
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			byte[] data = in == null ? new byte[0] : readAll(in);
			List<Header> headers = new ArrayList<>();
			for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
				// The null key holds the status line and is skipped; multi-valued headers become
				// one Header per value.
				if (entry.getKey() != null) {
					for (String value : entry.getValue()) {
						headers.add(new Header(entry.getKey(), value));
					}
				}
			}
			// notModified is false; the elapsed time is measured from before the connection
			// opened.
			NetworkResponse response = new NetworkResponse(status, data, false,
					System.currentTimeMillis() - start, headers);
			if (status < 200 || status > 299) {
				throw new ServerError(response);
			}
			return response;
		} catch (SocketTimeoutException e) {
			throw new TimeoutError();
		} catch (IOException e) {
			throw new NoConnectionError(e);
		} catch (AuthFailureError e) {
			// An AuthFailureError from getHeaders or getBody passes through unchanged.
			throw e;
		} finally {
			// Disconnects on every path, including thrown errors.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
