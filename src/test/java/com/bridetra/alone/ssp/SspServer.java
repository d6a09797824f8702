package com.bridetra.alone.ssp;

import android.content.Context;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The stand-in SSP server for tests: serves the files of stubs/ssp on the address that the manifest's
 * meta-data names (as start.sh does with python's http.server). More paths can be added with {@link #on}.
 */
public class SspServer implements AutoCloseable {
    private final HttpServer server;

    public SspServer(Context ctx) throws Exception {
        // Binds to the host and port in the manifest meta-data BRIDETRA_ONLINE_URL, so the SDK's
        // own requests reach this server.
        URI uri = URI.create(ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("BRIDETRA_ONLINE_URL"));
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", exchange -> {
            // The request path is resolved under stubs/ssp, relative to the working directory of
            // the test run.
            Path file = Paths.get("stubs/ssp", exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
            // For HttpServer, -1 means no body. A missing file gets a 404 with an empty body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public SspServer on(String path, HttpHandler handler) {
        // A longer context path takes precedence over "/" for the requests it matches.
        server.createContext(path, handler);
        return this;
    }

    @Override
    public void close() {
        // A delay of 0 releases the port at once, so the next test can bind the same address.
        server.stop(0);
    }
}
