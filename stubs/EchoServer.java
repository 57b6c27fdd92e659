/*
 * Stand-in for the echo web service that Planogram > Sync posts to, which this machine can't
 * reach. Not part of the program's build: start it with `java stubs/EchoServer.java PORT` and the
 * program with -Dplanogram.sync.url=http://localhost:PORT/post. A POST to /post is answered with
 * status 200 and the request's body echoed back.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;

public class EchoServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/post", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("Echo service on http://localhost:" + args[0] + "/post");
    }
}
