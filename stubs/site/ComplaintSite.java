/*
 * Stand-in for the complaint site that the app talks to (test.example and app.complaints.example),
 * which can't be had here: a small server on the JDK's HttpServer, on 127.0.0.1.
 * It serves update.txt (the version it offers) and update.apk (the bytes of a file it is given)
 * under any path, and takes complaints at POST /app/addComplanintsInfo (multipart form).
 * The app's URLs stay as written: useAsProxy() points the JVM's http.proxyHost/http.proxyPort at it.
 * Run alone: java -cp target/test-classes site.ComplaintSite [port] [version] [apk file]
 */
package site;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ComplaintSite {
	/** One accepted complaint: its decoded fields and its files. */
	public static class Complaint {
		public final Map<String, String> fields = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
	}

	private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"");

	public volatile String version = "1";
	public volatile byte[] apk = new byte[0];
	public final List<String> requests = new CopyOnWriteArrayList<>();
	public final List<Complaint> complaints = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public ComplaintSite(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void useAsProxy() {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port()));
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(ex.getRequestMethod() + " " + path);
		int code = 200;
		String type = "text/plain; charset=utf-8";
		byte[] body;
		if (path.endsWith("/update.txt")) {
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
		System.out.println("complaint site on http://127.0.0.1:" + site.port() + "/");
	}
}
