/*
 * Builds one pooled HttpClient on the first request and returns it to every later caller;
 * synchronized keeps two threads from building two clients.
 */
package org.fenvedor.library.net;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The HttpClient that FlashHttp shares across threads, with connect and read timeouts. The
 * server is reached over plain http.
 */
public class FlashHttpClient {

	/**
	 * Twenty seconds, in milliseconds, for both connecting and waiting on a read.
	 */
	private static final int TIMEOUT = 20 * 1000;

	private static HttpClient client;

	public static synchronized HttpClient getHttpClient() {
		if (client == null) {
			// Only the http scheme is registered, so an https url has no socket factory and fails.
			PoolingHttpClientConnectionManager cm = new PoolingHttpClientConnectionManager(RegistryBuilder
					.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
			// At most 10 pooled connections to one host at a time.
			cm.setDefaultMaxPerRoute(10);
			RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
					.setSocketTimeout(TIMEOUT).build();
			client = HttpClients.custom().setConnectionManager(cm).setDefaultRequestConfig(config).build();
		}
		return client;
	}
}
