/*
 * Stand-in for the app's own server (https://server.example/android/android/...), which also sends
 * pushes to other phones and is not rebuilt here. It answers the two posts MyUtil makes:
 * send_login_data (device_token, social_id, name, friend_list) and update_notification_flg
 * (device_token, notification_flg). It reads the JSON, keeps per device_token the last login data
 * and notification flag, and answers 200 with a short body, or 400 to a body that is not JSON or
 * has no device_token.
 *
 * It listens with TLS on port 443 of 127.0.0.1. The JVM that runs the app reaches it with the
 * app's URLs through its own settings (see the pom's surefire argLine): server.example resolves
 * to 127.0.0.1 through stubs/hosts (jdk.net.hosts.file), the certificate for server.example is
 * made by keytool at build time (standin.keyStore), and javax.net.ssl.trustStore trusts it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer {

	private static final String GLOBAL = "standin.AppServer.running";

	/** device_token -> the last send_login_data body. */
	private static final Map<String, JSONObject> loginData = new HashMap<String, JSONObject>();
	/** device_token -> the last notification_flg. */
	private static final Map<String, Integer> notificationFlags = new HashMap<String, Integer>();
	private static HttpsServer server;

	/**
	 * Starts the stand-in (once). A server that an earlier Robolectric sandbox of this JVM started
	 * holds the port; it is stopped first, so the newest sandbox's tests see what arrives.
	 */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		Object earlier = System.getProperties().get(GLOBAL);
		if (earlier instanceof com.sun.net.httpserver.HttpServer) {
			((com.sun.net.httpserver.HttpServer) earlier).stop(0);
		}
		char[] pass = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("standin.keyStore"))) {
			ks.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/android/android/send_login_data", ex -> handle(ex, true));
		server.createContext("/android/android/update_notification_flg", ex -> handle(ex, false));
		server.start();
		System.getProperties().put(GLOBAL, server);
	}

	/** The last login data sent for a device token, or null. */
	public static synchronized JSONObject loginData(String deviceToken) {
		return loginData.get(deviceToken);
	}

	/** The last notification flag sent for a device token, or null. */
	public static synchronized Integer notificationFlag(String deviceToken) {
		return notificationFlags.get(deviceToken);
	}

	private static void handle(HttpExchange ex, boolean login) throws IOException {
		try {
			JSONObject json;
			try {
				json = new JSONObject(new String(TwitterApi.readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
			} catch (JSONException e) {
				json = null;
			}
			String token = json == null ? "" : json.optString("device_token", "");
			if (token.isEmpty()) {
				send(ex, 400, "{\"result\":\"NG\"}");
				return;
			}
			synchronized (AppServer.class) {
				if (login) {
					loginData.put(token, json);
				} else {
					notificationFlags.put(token, json.optInt("notification_flg"));
				}
			}
			send(ex, 200, "{\"result\":\"OK\"}");
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

}
