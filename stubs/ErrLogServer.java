// Stands in for the logging server's bluejerr CGI script.
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class ErrLogServer
{
    public static void main(String[] args) throws Exception
    {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/cgi-bin/bluejerr", exchange ->
        {
            String report = "";
            for (String field : exchange.getRequestURI().getRawQuery().split("&"))
            {
                String[] pair = field.split("=", 2);
                report += " " + pair[0] + "=" + URLDecoder.decode(pair[1], "UTF-8");
            }
            System.out.println(report.trim());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }
}
