/*
 * Tests WebService against a local HTTP server. The first test starts an echo server on a free
 * port and checks that posted multipart parts arrive, that setUrl extends the configured URL, and
 * that the whole reply comes back decoded; the second points at a closed port and expects null
 * plus a logged message.
 */
package NorvoDor;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import org.apache.http.entity.mime.content.StringBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

	private static WebService service(String address) {
		// Anonymous subclass sets the url field directly, without a setter.
		return new WebService() {{ url = address; }};
	}

	@Test
	public void postsPartsToAppendedUrlAndReturnsWholeReply() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			// The suffix is 3000 copies of two multi-byte characters, 15000 UTF-8 bytes, so a
			// truncated read or wrong decoding fails the endsWith check.
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + body
					+ "é€".repeat(3000)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			exchange.getResponseBody().write(reply);
			exchange.close();
		});
		server.start();
		try {
			WebService ws = service("http://127.0.0.1:" + server.getAddress().getPort() + "/ws?ACT=inscription");
			ws.getDataPost().addPart("name", new StringBody("Ada"));
			ws.getDataPost().addPart("mail", new StringBody("ada@example.org"));
			ws.setUrl("&id=7");
			String reply = ws.getWebService();
			assertTrue(reply.startsWith("POST /ws?ACT=inscription&id=7\n"));
			assertTrue(reply.contains("name=\"name\"") && reply.contains("Ada"));
			assertTrue(reply.contains("name=\"mail\"") && reply.contains("ada@example.org"));
			assertTrue(reply.endsWith("é€".repeat(3000)));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void returnsNullAndLogsWhenNothingListens() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			// The socket closes on leaving the block, so the port is very likely free with nothing
			// listening.
			port = socket.getLocalPort();
		}
		assertNull(service("http://127.0.0.1:" + port + "/ws").getWebService());
		assertTrue(ShadowLog.getLogsForTag("info").get(0).msg.startsWith("probleme"));
	}
}
