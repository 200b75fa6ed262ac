/*
 * Stand-in for the app's PHP API server (https://*.example/.../api/*.php) and its uploads folder,
 * which cannot be had here. A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver):
 * it reads the app's form posts and multipart uploads, hands each .php call to BackendData by its
 * file name (the last path segment, whatever the path before it), and serves kept files back by
 * their name. start() points the server setting (system property sanathanam.server) at it.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer
{
    private static HttpServer server;
    private static String address;

    /** Starts the server once on a free port, sets sanathanam.server to it and returns it. */
    public static synchronized String start()
    {
        if (server == null)
        {
            try
            {
                HttpServer created = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                created.createContext("/", BackendServer::handle);
                created.setExecutor(Executors.newCachedThreadPool(runnable ->
                {
                    Thread thread = new Thread(runnable, "backend");
                    thread.setDaemon(true);
                    return thread;
                }));
                // The dispatcher thread takes its daemon flag from the thread that starts it, so
                // a running server keeps no JVM alive.
                Thread starter = new Thread(created::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                server = created;
                address = "http://127.0.0.1:" + created.getAddress().getPort() + "/";
            }
            catch (IOException | InterruptedException e)
            {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
        }
        System.setProperty("sanathanam.server", address);
        return address;
    }

    /** Puts the data back to the initial state. */
    public static synchronized void reset()
    {
        BackendData.reset();
    }

    private static void handle(HttpExchange exchange) throws IOException
    {
        try
        {
            String path = exchange.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            if (name.endsWith(".php"))
            {
                Map<String, String> params = new HashMap<>();
                Map<String, BackendData.Upload> files = new HashMap<>();
                readForm(exchange.getRequestURI().getRawQuery(), params);
                byte[] body = exchange.getRequestBody().readAllBytes();
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
                if (type != null && type.startsWith("multipart/") && boundary.find())
                {
                    readMultipart(body, boundary.group(1), params, files);
                }
                else
                {
                    readForm(new String(body, StandardCharsets.UTF_8), params);
                }
                String answer = BackendData.answer(name, params, files);
                if (answer == null)
                {
                    send(exchange, 404, "text/plain; charset=utf-8", ("No such API: " + name).getBytes(StandardCharsets.UTF_8));
                }
                else
                {
                    String contentType = answer.startsWith("{") ? "application/json" : "text/html";
                    send(exchange, 200, contentType + "; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
                }
            }
            else
            {
                BackendData.Upload file = BackendData.file(name);
                if (file == null)
                {
                    send(exchange, 404, "text/plain; charset=utf-8", ("Not found: " + name).getBytes(StandardCharsets.UTF_8));
                }
                else
                {
                    send(exchange, 200, file.contentType, file.bytes);
                }
            }
        }
        catch (RuntimeException e)
        {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            if (!head)
            {
                out.write(bytes);
            }
        }
    }

    /** application/x-www-form-urlencoded, UTF-8. */
    private static void readForm(String form, Map<String, String> params)
    {
        if (form == null || form.isEmpty())
        {
            return;
        }
        for (String pair : form.split("&"))
        {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            // Each key and value is kept as decoded text, and a repeated key keeps only its last
            // value; a key such as tags[] stays a plain key with its brackets, where PHP would
            // gather such keys into an array and turn dots and spaces in names into underscores.
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: parts with a filename go to files, the others to params. */
    private static void readMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, BackendData.Upload> files)
    {
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] first = Arrays.copyOfRange(delimiter, 2, delimiter.length);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, first, 0);
        while (position >= 0)
        {
            int start = position + first.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-'))
            {
                return;
            }
            int headerEnd = indexOf(body, headEnd, start);
            int next = headerEnd < 0 ? -1 : indexOf(body, delimiter, headerEnd + headEnd.length);
            if (next < 0)
            {
                return;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headerEnd + headEnd.length, next);
            Matcher partName = Pattern.compile(";\\s*name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile(";\\s*filename=\"([^\"]*)\"").matcher(headers);
            if (partName.find())
            {
                if (fileName.find())
                {
                    files.put(partName.group(1), new BackendData.Upload(fileName.group(1), content));
                }
                else
                {
                    // Part names are kept as sent, as in readForm, so a repeated name overwrites
                    // the earlier part and bracketed names are not gathered into arrays as PHP
                    // would gather them.
                    params.put(partName.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            position = next + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from)
    {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++)
        {
            for (int j = 0; j < pattern.length; j++)
            {
                if (data[i + j] != pattern[j])
                {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
