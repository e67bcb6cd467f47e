package org.fenvedor.library.net;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

/**
 * The HttpClient that FlashHttp shares across threads, with connect and read timeouts.
 */
public class FlashHttpClient {

	private static final int TIMEOUT = 20 * 1000;

	private static HttpClient client;

	public static synchronized HttpClient getHttpClient() {
		if (client == null) {
			RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
					.setSocketTimeout(TIMEOUT).build();
			client = HttpClients.custom().setDefaultRequestConfig(config)
					.setMaxConnPerRoute(10).setMaxConnTotal(20).build();
		}
		return client;
	}
}
