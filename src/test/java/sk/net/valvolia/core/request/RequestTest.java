/*
 * Tests the request classes against a local HTTP server that echoes back, as JSON, the method,
 * Content-Type, body, Authorization and X-WSSE headers of whatever it receives. Each test checks
 * one request type's method, form or JSON encoding and headers by reading that echo into
 * EchoResponse. The paths /missing and /bad give a 404 with an empty body and a 200 with cut-off
 * JSON, and stopping the server gives a connection failure, so the last test can check how each
 * failure becomes a fault code.
 */
package sk.net.valvolia.core.request;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;

import sk.net.valvolia.a.AbstractRequest;
import sk.net.valvolia.a.Params;
import sk.net.valvolia.a.Response;
import sk.net.valvolia.request.JsonRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {

    public static class TextParams extends Params {
        /**
         * The value holds a space and an ampersand, so the assertions show both encodings: a space
         * as "+" or "%20", and "&" as "%26".
         */
        public String text = "a b&c";
    }

    /** What the test server saw, sent back as JSON. */
    public static class EchoResponse extends Response {
        /**
         * Field names match the JSON keys the server writes, so the reply parses into them.
         */
        String method;
        String type;
        String body;
        String auth;
        String wsse;
    }

    private HttpServer server;
    private String url;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which is read back when building url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Headers headers = exchange.getRequestHeaders();
            JsonObject echo = new JsonObject();
            echo.addProperty("method", exchange.getRequestMethod());
            echo.addProperty("type", headers.getFirst("Content-Type"));
            echo.addProperty("body", new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            echo.addProperty("auth", headers.getFirst("Authorization"));
            echo.addProperty("wsse", headers.getFirst("X-WSSE"));
            // /missing answers 404 with an empty body; /bad answers 200 with JSON cut off after
            // its first key, so the body cannot be parsed.
            byte[] reply = path.equals("/missing") ? new byte[0]
                    : (path.equals("/bad") ? "{\"method\":" : echo.toString()).getBytes(UTF_8);
            // A length of 0 makes the server send the body chunked, with no length given in
            // advance.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, 0);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // Every path reaches the "/" context, so /events, /missing and /bad all use the same
        // handler.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/events";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void anonymousRequestPostsThePlainFormAndParsesTheReply() {
        EchoResponse reply = (EchoResponse) new AnonymousRequest<>(url, new TextParams(), EchoResponse.class).execute();
        assertFalse(reply.isFault());
        assertEquals("POST", reply.method);
        assertEquals("application/x-www-form-urlencoded", reply.type);
        // The anonymous POST encodes the space as "+".
        assertEquals("text=a+b%26c", reply.body);
        assertNull(reply.auth);

        // A null String field is left out of the form.
        TextParams empty = new TextParams();
        empty.text = null;
        reply = (EchoResponse) new AnonymousRequest<>(url, empty, EchoResponse.class).execute();
        assertFalse(reply.isFault());
        // The null field is left out completely: the body is empty, not "text=".
        assertEquals("", reply.body);
    }

    @Test
    public void authorizedRequestSendsWsseHeadersAndTheEncodedFormWithItsMethod() {
        AuthorizedRequest<TextParams, EchoResponse> put = new AuthorizedRequest<>(url, "ann@example.com", "token",
                new TextParams(), EchoResponse.class, AbstractRequest.HttpMethod.PUT);
        put.prepare();
        EchoResponse reply = (EchoResponse) put.execute();
        assertEquals("PUT", reply.method);
        // The PUT form encodes the space as "%20", unlike the "+" of the POST forms, so the
        // encoding differs with the method.
        assertEquals("text=a%20b%26c", reply.body);
        assertEquals("WSSE profile=\"UsernameToken\"", reply.auth);
        // The header value is the failure message, so a mismatch shows what was sent.
        assertTrue(reply.wsse, reply.wsse.startsWith("UsernameToken Username=\"ann@example.com\", PasswordDigest=\""));

        // Without a method argument the authorized request is sent as POST.
        reply = (EchoResponse) new AuthorizedRequest<>(url, "ann@example.com", "token", new TextParams(),
                EchoResponse.class).execute();
        assertEquals("POST", reply.method);
        assertEquals("text=a+b%26c", reply.body);
    }

    @Test
    public void authorizedStatusRequestSendsWsseHeadersAndTheFormAsDelete() {
        EchoResponse reply = (EchoResponse) new AuthorizedStatusRequest<>(url, "ann@example.com", "token",
                new TextParams(), EchoResponse.class).execute();
        assertFalse(reply.isFault());
        assertEquals("DELETE", reply.method);
        assertEquals("application/x-www-form-urlencoded", reply.type);
        assertEquals("text=a+b%26c", reply.body);
        assertEquals("WSSE profile=\"UsernameToken\"", reply.auth);
        assertTrue(reply.wsse, reply.wsse.startsWith("UsernameToken Username=\"ann@example.com\""));
    }

    @Test
    public void jsonRequestSendsItsBodyAsUtf8() {
        TextParams params = new TextParams();
        params.text = "Hlavná 1, Košice";
        // The params are sent as JSON; the server decodes the body as UTF-8, so the accented
        // letters only match if the request encoded them as UTF-8.
        EchoResponse reply = (EchoResponse) new JsonRequest(url, params, EchoResponse.class).execute();
        // This request is sent as DELETE.
        assertEquals("DELETE", reply.method);
        assertEquals("{\"text\":\"Hlavná 1, Košice\"}", reply.body);
    }

    private static void assertFault(int code, Response response) {
        assertTrue(response.isFault());
        assertEquals(code, response.getFaultCode());
    }

    @Test
    public void faultsCarryTheHttpStatusOrALocalCode() {
        String missing = url.replace("/events", "/missing");
        String bad = url.replace("/events", "/bad");
        // An HTTP error status becomes the fault code itself, 404 here, for both request types.
        assertFault(404, new AnonymousRequest<>(missing, new TextParams(), EchoResponse.class).execute());
        assertFault(404, new AuthorizedStatusRequest<>(missing, "u", "p", new TextParams(), EchoResponse.class).execute());
        // A 200 whose body cannot be parsed becomes ERR_LOCAL_PARSE.
        assertFault(Response.ERR_LOCAL_PARSE, new AnonymousRequest<>(bad, new TextParams(), EchoResponse.class).execute());
        assertFault(Response.ERR_LOCAL_PARSE,
                new AuthorizedStatusRequest<>(bad, "u", "p", new TextParams(), EchoResponse.class).execute());

        // With the server stopped, the connection fails and both request types report
        // ERR_LOCAL_IO.
        server.stop(0);
        assertFault(Response.ERR_LOCAL_IO, new AnonymousRequest<>(url, new TextParams(), EchoResponse.class).execute());
        assertFault(Response.ERR_LOCAL_IO,
                new AuthorizedStatusRequest<>(url, "u", "p", new TextParams(), EchoResponse.class).execute());
    }
}
