/*
 * Stand-in for the complaint site that the app talks to (test.example and app.complaints.example),
 * which can't be had here: a small server on the JDK's HttpServer, on 127.0.0.1.
 * It serves update.txt (the version it offers) and update.apk (the bytes of a file it is given)
 * under any path, and takes complaints at POST /app/addComplanintsInfo (multipart form).
 * It answers the same over HTTPS, with a certificate for both hosts that keytool makes once per run,
 * through a tunnel that takes a proxy's CONNECT.
 * The app's URLs stay as written: useAsProxy() points the JVM's http.proxyHost/http.proxyPort at it,
 * https.proxyHost/https.proxyPort at the tunnel, and its trust store at the certificate.
 * Run alone: java -cp target/test-classes site.ComplaintSite [port] [version] [apk file]
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ComplaintSite {
	/** One accepted complaint: its decoded fields and its files. */
	public static class Complaint {
		public final Map<String, String> fields = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public boolean secure;
	}

	private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");

	public volatile String version = "1";
	public volatile byte[] apk = new byte[0];
	public final List<String> requests = new CopyOnWriteArrayList<>();
	public final List<Complaint> complaints = new CopyOnWriteArrayList<>();
	/** update.txt is answered once this is open (or after 20 s), as a slow site would. */
	public volatile CountDownLatch updateHeld = new CountDownLatch(0);
	private static final String PASS = "complaint";
	private final HttpServer server;
	private final HttpsServer secure;
	private final ServerSocket tunnel;

	public ComplaintSite(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls()));
		secure.createContext("/", this::handle);
		secure.start();
		tunnel = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
		new Thread(this::tunnel).start();
	}

	/** Made once per JVM; a system property keeps it across Robolectric's class loaders. */
	private static synchronized File keys() throws IOException {
		if (System.getProperty("site.keys") == null) {
			File f = File.createTempFile("site", ".p12");
			f.delete();
			try {
				int code = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
						"-genkeypair", "-alias", "site", "-keyalg", "RSA", "-validity", "2",
						"-dname", "CN=complaint site", "-ext",
						"SAN=dns:app.complaints.example,dns:test.example", "-keystore", f.getPath(),
						"-storetype", "PKCS12", "-storepass", PASS).inheritIO().start().waitFor();
				if (code != 0) {
					throw new IOException("keytool failed: " + code);
				}
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			// The certificate also as a trusted entry, so that the file serves as a trust store.
			try (InputStream in = new FileInputStream(f)) {
				KeyStore store = KeyStore.getInstance("PKCS12");
				store.load(in, PASS.toCharArray());
				store.setCertificateEntry("trusted", store.getCertificate("site"));
				try (OutputStream out = new FileOutputStream(f)) {
					store.store(out, PASS.toCharArray());
				}
			} catch (GeneralSecurityException e) {
				throw new IOException(e);
			}
			f.deleteOnExit();
			System.setProperty("site.keys", f.getPath());
		}
		return new File(System.getProperty("site.keys"));
	}

	private static SSLContext tls() throws IOException {
		try (InputStream in = new FileInputStream(keys())) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, PASS.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, PASS.toCharArray());
			// Its own trust managers: null would have the JVM make its default ones now, before
			// useAsProxy points the trust store at the certificate.
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(store);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Takes each CONNECT, whatever host it names, and joins the caller to the HTTPS server. */
	private void tunnel() {
		while (!tunnel.isClosed()) {
			try {
				Socket caller = tunnel.accept();
				InputStream in = caller.getInputStream();
				for (int ends = 0; ends < 4; ) {
					int c = in.read();
					if (c < 0) {
						throw new EOFException();
					}
					ends = c == (ends % 2 == 0 ? '\r' : '\n') ? ends + 1 : c == '\r' ? 1 : 0;
				}
				caller.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
				Socket site = new Socket("127.0.0.1", secure.getAddress().getPort());
				pipe(caller, site);
				pipe(site, caller);
			} catch (IOException e) {
				// the tunnel is closed, or a caller left before its CONNECT ended
			}
		}
	}

	private static void pipe(Socket from, Socket to) {
		new Thread(() -> {
			try {
				from.getInputStream().transferTo(to.getOutputStream());
			} catch (IOException e) {
				// one side closed
			}
			try {
				to.close();
			} catch (IOException e) {
				// already closed
			}
		}).start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
		try {
			System.setProperty("javax.net.ssl.trustStore", keys().getPath());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("javax.net.ssl.trustStorePassword", PASS);
	}

	public void stop() {
		server.stop(0);
		secure.stop(0);
		try {
			tunnel.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(ex.getRequestMethod() + " " + path);
		int code = 200;
		String type = "text/plain; charset=utf-8";
		byte[] body;
		if (path.endsWith("/update.txt")) {
			try {
				updateHeld.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			body = version.getBytes(UTF_8);
		} else if (path.endsWith("/update.apk")) {
			body = apk;
			type = "application/vnd.android.package-archive";
		} else if (path.equals("/app/addComplanintsInfo") && ex.getRequestMethod().equals("POST")) {
			body = ("{\"msg\":\"" + addComplaint(ex) + "\"}").getBytes(UTF_8);
			type = "application/json; charset=utf-8";
		} else {
			code = 404;
			body = "not found".getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** Reads the multipart form; returns the msg of the answer. */
	private String addComplaint(HttpExchange ex) throws IOException {
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		int b = type.indexOf("boundary=");
		if (!type.startsWith("multipart/form-data") || b < 0) {
			return "请用表单提交";
		}
		// Bytes as ISO-8859-1 chars, one to one, so that files pass through unchanged.
		String data = "\r\n" + new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		String delimiter = "\r\n--" + type.substring(b + 9).replace("\"", "");
		Complaint c = new Complaint();
		c.secure = ex instanceof HttpsExchange;
		int pos = data.indexOf(delimiter);
		while (pos >= 0 && !data.startsWith("--", pos + delimiter.length())) {
			int head = pos + delimiter.length() + 2;
			int content = data.indexOf("\r\n\r\n", head) + 4;
			int next = data.indexOf(delimiter, content);
			if (content < 4 || next < 0) {
				return "表单不完整";
			}
			String headers = new String(data.substring(head, content).getBytes(ISO_8859_1), UTF_8);
			Matcher name = NAME.matcher(headers);
			byte[] value = data.substring(content, next).getBytes(ISO_8859_1);
			if (name.find()) {
				if (headers.contains("filename=")) {
					c.files.put(name.group(1), value);
				} else {
					c.fields.put(name.group(1), URLDecoder.decode(new String(value, UTF_8), UTF_8));
				}
			}
			pos = next;
		}
		for (String field : new String[] {"user_code", "md5", "bycom_name", "com_details"}) {
			if (c.fields.getOrDefault(field, "").isEmpty()) {
				return "缺少" + field;
			}
		}
		if (Stream.of("img_url", "avi_url", "vio_url").noneMatch(c.files::containsKey)) {
			return "请至少上传一个文件";
		}
		complaints.add(c);
		return "发布成功";
	}

	public static void main(String[] args) throws IOException {
		ComplaintSite site = new ComplaintSite(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		if (args.length > 1) {
			site.version = args[1];
		}
		if (args.length > 2) {
			site.apk = Files.readAllBytes(Paths.get(args[2]));
		}
		System.out.println("complaint site on http://127.0.0.1:" + site.port() + "/, HTTPS tunnel (CONNECT) on port "
				+ site.tunnel.getLocalPort() + ", certificate in " + keys());
	}
}
