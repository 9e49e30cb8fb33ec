/*
 * Stand-in for the update site that First asks at update.example/apk/; the real site can't be had
 * here. It listens on this machine (127.0.0.1), and a hosts file (stubs/hosts) points
 * update.example at it. checkupdate.php is served over http on PORT; down.php and update.apk over
 * https on 443, with the key that the build makes (target/update-site.p12, see pom.xml).
 *
 *   checkupdate.php  form fields pid, ver, ad: "0" when ver is not older than the latest version;
 *                    else "1", or with a title and a message "3,title,message" URL-encoded in
 *                    UTF-8 ("2,..." in GB2312 when started with gb2312)
 *   down.php         the https address of update.apk, or "0" when no update file is served
 *   update.apk       the update file's bytes
 *
 * Run on its own: java stubs/updatesite/UpdateSite.java PORT LATEST [APK|- [TITLE MESSAGE [gb2312]]]
 */
package updatesite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class UpdateSite {
	private final String latest;
	private final File apk;
	private final String title;
	private final String message;
	private final String charset;
	private final HttpServer server;
	private final HttpsServer secure;

	public UpdateSite(int port, String latest, File apk, String title, String message,
			String charset) throws IOException {
		this.latest = latest;
		this.apk = apk;
		this.title = title;
		this.message = message;
		this.charset = charset;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/apk/checkupdate.php", ex -> answer(ex, check(form(ex).get("ver")).getBytes()));
		server.start();
		secure = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
		secure.createContext("/apk/down.php", ex -> answer(ex, (apk == null ? "0"
				: "https://" + ex.getRequestHeaders().getFirst("Host") + "/apk/update.apk").getBytes()));
		secure.createContext("/apk/update.apk", ex -> answer(ex, Files.readAllBytes(apk.toPath())));
		secure.start();
	}

	public void stop() {
		server.stop(0);
		secure.stop(0);
	}

	private static SSLContext tls() throws IOException {
		try (FileInputStream in = new FileInputStream("target/update-site.p12")) {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, "changeit".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "changeit".toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	String check(String ver) throws IOException {
		if (compare(ver, latest) >= 0)
			return "0";
		if (title == null)
			return "1";
		String type = "gb2312".equalsIgnoreCase(charset) ? "2" : "3";
		String enc = type.equals("2") ? "GB2312" : "UTF-8";
		return type + "," + URLEncoder.encode(title, enc) + "," + URLEncoder.encode(message, enc);
	}

	// Compares dotted versions part by part as numbers: 1.10 is newer than 1.9.
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0,
					i < y.length ? Integer.parseInt(y[i]) : 0);
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> fields = new HashMap<>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		return fields;
	}

	private static void answer(HttpExchange ex, byte[] body) throws IOException {
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		File apk = args.length > 2 && !args[2].equals("-") ? new File(args[2]) : null;
		new UpdateSite(Integer.parseInt(args[0]), args[1], apk, args.length > 4 ? args[3] : null,
				args.length > 4 ? args[4] : null, args.length > 5 ? args[5] : "utf-8");
		System.out.println("update site on 127.0.0.1:" + args[0] + " and :443, latest version " + args[1]);
	}
}
