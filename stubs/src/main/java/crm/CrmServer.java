// Stand-in for the CRM web service (not the CRM itself): takes orders on /Order and answers in the
// CRM's XML, S01 for a new bill, E01 for an order without a bill number, E02 for a bill it already has.
package crm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrmServer {

    private static final Pattern BILL_NO = Pattern.compile("\"BillNO\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final Map<String, String> orders_ = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("CRM stand-in listening on port " + server.getAddress().getPort());
    }

    /** Starts the stand-in on the given port (0 for a free one); the caller stops it. */
    public static HttpServer start(int argPort) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", argPort), 0);
        server.createContext("/Order", new CrmServer()::order);
        server.start();
        return server;
    }

    private void order(HttpExchange argExchange) throws IOException {
        String order = read(argExchange.getRequestBody());
        System.out.println("CRM order: " + order);
        Matcher billNo = BILL_NO.matcher(order);
        String answer;
        if (!billNo.find() || billNo.group(1).isEmpty()) {
            answer = answer(false, "E01", "The order has no bill number");
        }
        else if (orders_.putIfAbsent(billNo.group(1), order) != null) {
            answer = answer(false, "E02", "Bill " + billNo.group(1) + " was already received");
        }
        else {
            answer = answer(true, "S01", "Success");
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        argExchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        argExchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = argExchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String answer(boolean argSuccess, String argCode, String argDescription) {
        return "<Response><Success>" + argSuccess + "</Success><ErrorCode>" + argCode
                + "</ErrorCode><ErrorDescription>" + argDescription + "</ErrorDescription></Response>";
    }

    private static String read(InputStream argIn) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = argIn.read(buffer)) > 0;) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
