/*
 * Volley POST request that sends a form-encoded map and delivers the raw response text. The body
 * is built from the params, the encoding and the content-type overrides. Parsing uses the
 * response's declared charset, falling back to UTF-8. Delivery goes to a listener that cancel
 * clears.
 */
package zm.http.volley.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单POST请求（application/x-www-form-urlencoded，UTF-8），返回服务器的原始字符串
 * <p>
 * 服务器未声明编码时按UTF-8解码；url为空时请求失败，回调errorListener
 */
public class ZmStringRequest extends Request<String> {

	/**
	 * 超时时间，大图片以Base64上传需要较长时间
	 */
	private static final int TIMEOUT_MS = 30 * 1000;

	/**
	 * Guards listener between cancel and delivery, which may run on different threads.
	 */
	private final Object lock = new Object();
	private Response.Listener<String> listener;
	private final Map<String, String> params;

	public ZmStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		this(url, null, listener, errorListener);
	}

	public ZmStringRequest(String url, Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// A null url becomes an empty string, so the superclass receives a non-null URL.
		super(Method.POST, url == null ? "" : url, errorListener);
		this.listener = listener;
		// Null params become an empty map, giving an empty form body.
		this.params = params == null ? new HashMap<String, String>() : params;
		// POST请求不重试，避免重复提交
		setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
		// Responses are never stored in the Volley cache.
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	@Override
	protected String getParamsEncoding() {
		return "UTF-8";
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new VolleyError(e));
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		Response.Listener<String> l;
		// The listener is copied under the lock and called outside it. After cancel the copy is
		// null, so the response is dropped.
		synchronized (lock) {
			l = listener;
		}
		if (l != null) {
			l.onResponse(response);
		}
	}

	@Override
	public void cancel() {
		super.cancel();
		synchronized (lock) {
			// Clearing the listener stops later deliveries and releases whatever it references.
			listener = null;
		}
	}
}
