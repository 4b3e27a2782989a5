/*
 * Stand-in for the Bmob backend SDK (cn.bmob.v3.Bmob), which no package registry serves. The
 * "server" is a local data folder: one JSON file per table (<table>.json, an array of rows),
 * and uploaded files under <folder>/files/, served over HTTP on 127.0.0.1.
 * Settings (system properties):
 *   bmob.data.dir    the data folder (default: <app files dir>/bmob)
 *   bmob.files.port  port of the file server (default 0: any free port)
 */
package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class Bmob {
    public static final Gson GSON = new Gson();
    private static Context context;
    private static HttpServer server;

    public static void initialize(Context ctx, String appId) {
        context = ctx.getApplicationContext();
        fileServer();
    }

    public static Context getContext() {
        return context;
    }

    public static File dataDir() {
        String dir = System.getProperty("bmob.data.dir");
        File file = dir != null ? new File(dir) : new File(context.getFilesDir(), "bmob");
        file.mkdirs();
        return file;
    }

    public static File filesDir() {
        File dir = new File(dataDir(), "files");
        dir.mkdirs();
        return dir;
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static String newObjectId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 10);
    }

    /** The type argument of a listener such as new FindListener<BPreview>() {...}. */
    public static Class<?> typeOf(Object listener, Class<?> fallback) {
        Type type = listener.getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (arg instanceof Class) return (Class<?>) arg;
        }
        return fallback;
    }

    public static synchronized JsonArray readTable(String table) throws IOException {
        File file = new File(dataDir(), table + ".json");
        if (!file.exists()) return new JsonArray();
        return JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    /** Adds objectId, createdAt and updatedAt to the row, appends it to the table and returns its objectId. */
    public static synchronized String addRow(String table, JsonObject row) throws IOException {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String objectId = newObjectId();
        row.addProperty("objectId", objectId);
        row.addProperty("createdAt", now);
        row.addProperty("updatedAt", now);
        JsonArray rows = readTable(table);
        rows.add(row);
        Files.write(new File(dataDir(), table + ".json").toPath(), rows.toString().getBytes(StandardCharsets.UTF_8));
        return objectId;
    }

    /** Starts the file server once; returns the URL that the files folder is served under. */
    public static synchronized String fileServer() {
        int port = Integer.parseInt(System.getProperty("bmob.files.port", "0"));
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
                server.createContext("/", new HttpHandler() {
                    @Override
                    public void handle(HttpExchange exchange) throws IOException {
                        File file = new File(filesDir(), exchange.getRequestURI().getPath());
                        boolean ok = file.isFile() && file.getCanonicalPath().startsWith(filesDir().getCanonicalPath());
                        byte[] body = ok ? Files.readAllBytes(file.toPath()) : new byte[0];
                        exchange.sendResponseHeaders(ok ? 200 : 404, ok ? body.length : -1);
                        OutputStream out = exchange.getResponseBody();
                        out.write(body);
                        out.close();
                    }
                });
                server.start();
            } catch (IOException e) {
                // the port is taken, e.g. by this stand-in in another class loader: use that one
                Log.w("Bmob", "file server not started: " + e);
                return "http://127.0.0.1:" + port + "/";
            }
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
