/*
 * Builds a multipart/form-data body in memory for a Volley POST. Each entry from getParams()
 * becomes a text part, the whole file is copied into one part, and a closing boundary ends the
 * body. getBodyContentType and getBody read the same per-instance boundary, so the header always
 * matches the body.
 */
package zm.http.volley.request;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 文件上传请求（multipart/form-data）：文本字段来自params，文件放在名为file的字段中，返回服务器的原始字符串（解码同ZmStringRequest）
 */
public class ZmUploadRequest extends ZmStringRequest {

	/**
	 * 超时时间，视频文件较大
	 */
	private static final int TIMEOUT_MS = 120 * 1000;

	/**
	 * Field name the file part is sent under.
	 */
	private static final String FILE_FIELD = "file";

	private final String fileName;
	private final File file;
	/**
	 * Taken from the clock in milliseconds when the request is built, so both methods below see
	 * one value.
	 */
	private final String boundary = "----ZmUpload" + System.currentTimeMillis();

	public ZmUploadRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener,
			String fileName, File file, Map<String, String> params) {
		super(url, params, listener, errorListener);
		this.fileName = fileName;
		this.file = file;
		// Each attempt gets 120000 ms, with zero retries and a backoff multiplier of 1, so a
		// failed upload is reported once and not resent.
		setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Sized as the file length plus 1024 bytes for the part headers, so the buffer rarely
		// grows while copying.
		ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length() + 1024);
		try {
			for (Map.Entry<String, String> entry : getParams().entrySet()) {
				write(out, "--" + boundary + "\r\n");
				write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
				// A null value is sent as an empty part.
				write(out, (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
			}
			write(out, "--" + boundary + "\r\n");
			write(out, "Content-Disposition: form-data; name=\"" + FILE_FIELD + "\"; filename=\"" + fileName + "\"\r\n");
			write(out, "Content-Type: application/octet-stream\r\n\r\n");
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			// The CRLF ends the file data, and a boundary followed by -- marks the last part.
			write(out, "\r\n--" + boundary + "--\r\n");
		} catch (IOException e) {
			// Read failures reach Volley as AuthFailureError, the checked exception getBody
			// declares.
			throw new AuthFailureError("cannot read " + file, e);
		}
		return out.toByteArray();
	}

	private static void write(ByteArrayOutputStream out, String s) throws UnsupportedEncodingException {
		byte[] bytes = s.getBytes("UTF-8");
		out.write(bytes, 0, bytes.length);
	}
}
