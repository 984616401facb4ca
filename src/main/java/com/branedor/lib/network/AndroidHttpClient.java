/*
 * Builds an Apache HttpClient with a pooled connection manager and wraps it so callers only get
 * execute, params and close. newInstance sets the timeouts, buffer size, user agent and redirect
 * policy, then registers plain sockets on port 80 and sockets from the nested TLS factory on port
 * 443; execute hands requests straight to that client, and close shuts the pool down.
 */
package com.branedor.lib.network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeLayeredSocketFactory;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * HTTP client with Android's settings (60 s timeouts, no redirects), http and https over the platform's
 * own TLS (default trust, host name checked in the handshake). A pooled connection that the server has
 * closed while idle is checked for and not reused.
 */
public final class AndroidHttpClient {

	/**
	 * Used for both the connect and the read timeout: 60 000 ms.
	 */
	private static final int SOCKET_OPERATION_TIMEOUT = 60 * 1000;

	private final DefaultHttpClient delegate;

	private AndroidHttpClient(DefaultHttpClient delegate) {
		this.delegate = delegate;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		HttpParams params = new BasicHttpParams();
		// Makes the pool test an idle connection before reuse, which avoids sending on a socket
		// the server already closed.
		HttpConnectionParams.setStaleCheckingEnabled(params, true);
		HttpConnectionParams.setConnectionTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_OPERATION_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 8192);
		// Redirect responses (3xx) come back to the caller as they are.
		HttpClientParams.setRedirecting(params, false);
		HttpProtocolParams.setUserAgent(params, userAgent);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
		registry.register(new Scheme("https", 443, new TlsSocketFactory()));
		return new AndroidHttpClient(new DefaultHttpClient(new PoolingClientConnectionManager(registry), params));
	}

	public HttpParams getParams() {
		return delegate.getParams();
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return delegate.execute(request);
	}

	public void close() {
		delegate.getConnectionManager().shutdown();
	}

	/** https sockets from the default SSLSocketFactory, with endpoint identification on. */
	private static final class TlsSocketFactory implements SchemeLayeredSocketFactory {
		private final SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();

		@Override
		public Socket createSocket(HttpParams params) throws IOException {
			return factory.createSocket();
		}

		@Override
		public Socket connectSocket(Socket sock, InetSocketAddress remoteAddress,
				InetSocketAddress localAddress, HttpParams params) throws IOException {
			// Uses the socket from createSocket when the connection manager passes one in,
			// otherwise makes a fresh one.
			SSLSocket socket = (SSLSocket) (sock != null ? sock : factory.createSocket());
			if (localAddress != null) {
				socket.bind(localAddress);
			}
			// Connect and read timeouts both come from the params, i.e. the 60 s set in
			// newInstance unless a caller changed getParams().
			socket.connect(remoteAddress, HttpConnectionParams.getConnectionTimeout(params));
			socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
			return handshake(socket);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpParams params)
				throws IOException {
			// Wraps an already connected socket (for example one tunnelled through a proxy) in
			// TLS; autoClose true means closing the TLS socket also closes the one beneath.
			return handshake((SSLSocket) factory.createSocket(socket, target, port, true));
		}

		@Override
		public boolean isSecure(Socket sock) {
			return sock instanceof SSLSocket;
		}

		private static Socket handshake(SSLSocket socket) throws IOException {
			SSLParameters sslParams = socket.getSSLParameters();
			// With "HTTPS" the TLS layer checks the server certificate against the host name
			// during the handshake, so a mismatch fails there instead of after the socket is
			// returned.
			sslParams.setEndpointIdentificationAlgorithm("HTTPS");
			socket.setSSLParameters(sslParams);
			try {
				socket.startHandshake();
			} catch (IOException e) {
				// Closing before rethrowing keeps a failed handshake from leaving an open socket
				// behind.
				socket.close();
				throw e;
			}
			return socket;
		}
	}
}
