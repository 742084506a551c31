/*
 * Sends one HTTP request through Apache HttpClient and wraps the response as an HttpResult.
 * executeHttpRequest turns the method name into a GET, DELETE, POST or PUT object, attaches the
 * body and headers, and builds a fresh client with timeouts read from the bundle. Before sending,
 * the request object is stored under this instance's lock so that cancel, called from another
 * thread, can abort it. The returned result reads the response lazily, and its close drains the
 * entity and shuts down the client's connection manager, so each call owns one client.
 */
package com.ellaza.asyncrequest.requests.http;

import android.net.Uri;
import android.os.Bundle;
import android.os.NetworkOnMainThreadException;

import com.ellaza.asyncrequest.RequestContext;
import com.ellaza.asyncrequest.errors.ConnectionError;
import com.ellaza.asyncrequest.errors.ResponseError;
import com.ellaza.asyncrequest.exceptions.RequestCanceledException;
import com.ellaza.asyncrequest.util.DebugUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * ApacheClient implementation of HTTP Request.
 */
public class HttpApacheClientRequest extends HttpRequest implements DebugUtils.Debuggable {
	/**
	 * Lets the shared HttpRequestFactory create instances of this class, each starting from
	 * Uri.EMPTY.
	 */
	public static final HttpRequestFactory REQUEST_FACTORY = new HttpRequestFactory() {
		@Override
		public HttpRequest createHttpRequest() {
			return HttpApacheClientRequest.fromUri(Uri.EMPTY);
		}
	};

	/**
	 * Request in flight, written inside a synchronized block and read by the synchronized cancel;
	 * null until executeHttpRequest reaches the send step.
	 */
	private HttpRequestBase mRequest;

	private HttpApacheClientRequest(Uri uri) {
		super(uri);
	}

	public HttpApacheClientRequest() {
		super();
	}

	public static HttpApacheClientRequest fromUri(Uri uri) {
		return new HttpApacheClientRequest(uri);
	}

	@Override
	HttpResult executeHttpRequest(final RequestContext context,
			final String method, final Uri uri, Map<String, String> httpHeaders,
			HttpBody body, Bundle bundle) throws ResponseError,
			RequestCanceledException {
		// Only a StringContainer body is printed; other bodies are logged as "stream" so that
		// logging never reads their stream.
		if (DebugUtils.DEBUG) {
			DebugUtils.debug(this, String.format(
					"executeHttpRequest[%s] started: "
							+ "method=%s, httpHeaders=%s, body=%s", uri, method,
					httpHeaders, body instanceof StringContainer ? ((StringContainer) body)
							.getString() : "stream"));
		}

		HttpRequestBase request = null;
		// Method names are compared case-sensitively with the HttpClient constants, so "get" in
		// lower case reaches the else branch and throws IllegalArgumentException.
		if (HttpGet.METHOD_NAME.equals(method)) {
			request = new HttpGet(uri.toString());
		} else if (HttpDelete.METHOD_NAME.equals(method)) {
			request = new HttpDelete(uri.toString());
		} else if (HttpPost.METHOD_NAME.equals(method)) {
			request = new HttpPost(uri.toString());
		} else if (HttpPut.METHOD_NAME.equals(method)) {
			request = new HttpPut(uri.toString());
		} else {
			throw new IllegalArgumentException();
		}

		// Only POST and PUT enclose an entity, so a body passed with GET or DELETE is dropped
		// without error.
		if (body != null && request instanceof HttpEntityEnclosingRequestBase) {
			HttpEntityEnclosingRequestBase entityRequest = (HttpEntityEnclosingRequestBase) request;

			// String bodies are sent as UTF-8; any other body is streamed from
			// body.getStream(context) with the length reported by body.getLength().
			if (body instanceof StringContainer) {
				try {
					entityRequest.setEntity(new StringEntity(
							((StringContainer) body).getString(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// The Java platform must support UTF-8, so this wraps a checked exception that
					// is not expected in practice.
					throw new RuntimeException(e);
				}
			} else {
				InputStreamEntity entity = new InputStreamEntity(
						body.getStream(context), body.getLength());
				entityRequest.setEntity(entity);
			}
		}

		// httpHeaders must not be null; each entry becomes one added header.
		for (Entry<String, String> entry : httpHeaders.entrySet()) {
			request.addHeader(entry.getKey(), entry.getValue());
		}

		try {
			BasicHttpParams params = new BasicHttpParams();
			// Timeouts are in milliseconds; a missing, zero or negative value becomes 30000, so
			// SO_TIMEOUT of -5 gives a 30-second read timeout.
			long connectionTimeout = bundle.getLong(
					"CONNECTION_TIMEOUT", 0);
			long soTimeout = bundle.getLong("SO_TIMEOUT", 0);

			if (connectionTimeout <= 0) {
				connectionTimeout = 30000;
			}
			if (soTimeout <= 0) {
				soTimeout = 30000;
			}

			HttpConnectionParams.setConnectionTimeout(params,
					(int) connectionTimeout);
			HttpConnectionParams.setSoTimeout(params, (int) soTimeout);

			final DefaultHttpClient httpClient;

			// TRUST_ALL_HOSTS defaults to false, which gives a plain client built from the same
			// params.
			if (bundle.getBoolean("TRUST_ALL_HOSTS", false)) {
				httpClient = createTrustAllHostsHttpClient(params);
			} else {
				httpClient = new DefaultHttpClient(params);
			}

			// Checking before mRequest is published means a cancellation that is already pending
			// skips the network call entirely.
			context.checkIfCanceled();

			synchronized (this) {
				mRequest = request;
			}

			// Blocks until the response headers arrive; the body stays unread until getStream is
			// called.
			final HttpResponse response = httpClient.execute(mRequest);

			// Catches a cancel that arrived while execute was blocked, so the caller gets
			// RequestCanceledException instead of a result.
			context.checkIfCanceled();

			if (DebugUtils.DEBUG) {
				StatusLine status = response.getStatusLine();
				DebugUtils.debug(this, String.format(
						"executeHttpRequest[%s] finished with STATUS: %d", uri,
						status == null ? 0 : status.getStatusCode()));
			}

			// The caller must close this result, because only close releases the client's
			// connection manager.
			return new HttpResult() {
				private Map<String, String> mHeaders;

				@Override
				public InputStream getStream() throws ResponseError,
						RequestCanceledException {
					try {
						// Each call returns the entity's content stream; a response without an
						// entity makes getEntity return null, and the resulting
						// NullPointerException is reported as ResponseError.
						return response.getEntity().getContent();
					} catch (IllegalStateException e) {
						e.printStackTrace();
						throw new ResponseError(e);
					} catch (IOException e) {
						e.printStackTrace();
						throw new ResponseError(e);
					} catch (NullPointerException e) {
						e.printStackTrace();
						throw new ResponseError(e);
					}
				}

				@Override
				public Map<String, String> getHeaders() throws ResponseError,
						RequestCanceledException {
					// Built once and cached; since names are HashMap keys, a repeated header such
					// as two Set-Cookie lines keeps only the last value.
					if (mHeaders == null) {
						mHeaders = new HashMap<String, String>();

						for (Header header : response.getAllHeaders()) {
							mHeaders.put(header.getName(), header.getValue());
						}
					}

					return mHeaders;
				}

				@Override
				public int getCode() throws ResponseError,
						RequestCanceledException {
					StatusLine status = response.getStatusLine();
					// Reports 0 when the response carries no status line.
					return status == null ? 0 : status.getStatusCode();
				}

				@Override
				public void close() throws IOException {
					// Draining the entity first lets the connection finish, and the finally block
					// ensures shutdown runs even if draining throws.
					HttpEntity entity = response.getEntity();
					try {
						if (entity != null) {
							entity.consumeContent();
						}
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
				}
			};

		} catch (ClientProtocolException e) {
			// ClientProtocolException is a subclass of IOException, so it has to be caught first;
			// both end as ConnectionError.
			if (DebugUtils.DEBUG) {
				DebugUtils.debug(this, String.format(
						"executeHttpRequest[%s] finished with ERROR: %s", uri,
						e.toString()));
			}
			throw new ConnectionError(e);
		} catch (IOException e) {
			if (DebugUtils.DEBUG) {
				DebugUtils.debug(this, String.format(
						"executeHttpRequest[%s] finished with ERROR: %s", uri,
						e.toString()));
			}
			throw new ConnectionError(e);
		} catch (RequestCanceledException e) {
			// Cancellation is rethrown unchanged, so callers can tell it apart from a
			// ConnectionError.
			if (DebugUtils.DEBUG) {
				DebugUtils.debug(this, String.format(
						"executeHttpRequest[%s] canceled", uri));
			}

			throw e;
		}
	}

	/**
	 * Holding the same monitor that guards the write of mRequest means cancel sees a request
	 * published by another thread; before that point only super.cancel runs.
	 */
	@Override
	public synchronized void cancel() {
		super.cancel();
		if (mRequest != null && !mRequest.isAborted()) {
			try {
				mRequest.abort();
			} catch (NetworkOnMainThreadException e) {
				// On Android, abort can throw NetworkOnMainThreadException when called on the main
				// thread; it is printed so that cancel still returns normally.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds a client that checks server certificates against the platform
	 * trust store and verifies host names; falls back to a default client
	 * if that setup fails.
	 */
	private static DefaultHttpClient createTrustAllHostsHttpClient(
			BasicHttpParams params) {
		// Registers http on port 80 and https on port 443 with the custom factory; any exception
		// during setup yields a plain client with the same params.
		try {
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			SSLContext ctx = SSLContext.getInstance("TLS");

			// Null trust managers make the context check server certificates against the
			// platform trust store.
			ctx.init(null, null, null);

			// The factory makes its sockets from ctx, while the browser-compatible verifier checks
			// the host name against the server certificate.
			SSLSocketFactory ssf = new UnsecuredSSLSocketFactory(ctx);
			ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			registry.register(new Scheme("https", ssf, 443));

			// Builds a thread-safe connection pool over the registry, so the client resolves both
			// schemes through it.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			return new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			return new DefaultHttpClient(params);
		}
	}

	@Override
	public String getDebugTag() {
		// Tag used by DebugUtils when printing this request's debug lines.
		return "HttpResult";
	}

	@Override
	public boolean isDebugEnabled() {
		return true;
	}

	/**
	 * SSLSocketFactory subclass whose two socket-creating overrides take their sockets from its
	 * own sslContext rather than from the base class's.
	 */
	private static class UnsecuredSSLSocketFactory extends SSLSocketFactory {

		private SSLContext sslContext;

		public UnsecuredSSLSocketFactory(KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			X509TrustManager tm = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain,
						String authType) throws CertificateException {
				}

				public void checkServerTrusted(X509Certificate[] chain,
						String authType) throws CertificateException {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return null;
				}
			};

			sslContext = SSLContext.getInstance("TLS");
			sslContext.init(null, new TrustManager[] { tm }, null);
		}
		
		public UnsecuredSSLSocketFactory(SSLContext sslContext) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
			// The base class is given a null key store because the sockets come from the supplied
			// context.
			super((KeyStore)null);
			this.sslContext = sslContext;
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException, UnknownHostException {
			// A socket layered over a proxy tunnel is verified here, as the
			// base class does; connectSocket verifies direct ones.
			SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
					.createSocket(socket, host, port, autoClose);
			// verify throws when the name does not match, so a mismatched socket is never
			// returned.
			getHostnameVerifier().verify(host, sslSocket);
			return sslSocket;
		}

		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected socket, which the base class then connects through
			// connectSocket.
			return sslContext.getSocketFactory().createSocket();
		}
	}

}
