// Stand-in for the waste-sorting query server (http://trash.lhsr.cn/sites/feiguan/trashTypes_3/)
// that the search calls, served on 127.0.0.1:80 (stubs/hosts points its host name here). It looks
// items up in stubs/items.txt, one "name category" a line:
// - Handler/Handler.ashx, POST a=GET_KEYWORDS&kw=<keyword>: {"kw_list":[...]} with the names that
//   contain the keyword, or {"kw_list":null} when none does;
// - TrashQuery.aspx?kw=<name>: a page whose ResultModelShow_2 call carries the name's category in
//   quotes ('' for a name it does not hold).
package com.vellalin.branch.stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class QueryServer {
    public static void start() throws Exception {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        } catch (BindException e) {
            return; // already served by an earlier start in this JVM, from the same data file
        }
        server.createContext("/sites/feiguan/trashTypes_3/Handler/Handler.ashx", exchange -> {
            String keyword = field(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"), "kw");
            List<String> names = new ArrayList<>();
            for (String[] item : items()) {
                if (item[0].contains(keyword)) {
                    names.add("\"" + item[0] + "\"");
                }
            }
            StorePage.reply(exchange, "{\"kw_list\":"
                + (names.isEmpty() ? "null" : "[" + String.join(",", names) + "]") + "}");
        });
        server.createContext("/sites/feiguan/trashTypes_3/TrashQuery.aspx", exchange -> {
            String name = field(exchange.getRequestURI().getRawQuery(), "kw");
            String category = "";
            for (String[] item : items()) {
                if (item[0].equals(name)) {
                    category = item[1];
                }
            }
            StorePage.reply(exchange, "<html><script>ResultModelShow_2('" + name + "', '" + category
                + "');</script><script>wx.config({});</script></html>");
        });
        server.start();
    }

    private static String field(String form, String key) throws IOException {
        for (String pair : form.split("&")) {
            if (pair.startsWith(key + "=")) {
                return URLDecoder.decode(pair.substring(key.length() + 1), "UTF-8");
            }
        }
        return "";
    }

    private static List<String[]> items() throws IOException {
        List<String[]> items = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get("stubs/items.txt"))) {
            if (!line.isBlank()) {
                items.add(line.trim().split("\\s+"));
            }
        }
        return items;
    }
}
