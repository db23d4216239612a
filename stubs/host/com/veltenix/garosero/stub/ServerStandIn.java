package com.veltenix.garosero.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the game's servers (server.example, game-data.example and quizdata.example): an HTTP
 * server on a free loopback port, which http.proxyHost and http.proxyPort point the code's URLs at.
 * It answers each path, whatever the host, from the data file in stubs/server named after it, keeps
 * the stage times sent to saveStage.php, and answers load.php with each stage's best time and name.
 */
public class ServerStandIn
{
	static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	static final File DATA = new File("stubs/server");
	/** stage, time and name of each saveStage.php request */
	public static final List<String[]> records = Collections.synchronizedList(new ArrayList<String[]>());
	static HttpServer server;

	/** Points the code's URLs at the stand-in when on, and at a loopback port where nothing listens when off. */
	public static void use(boolean on) throws IOException
	{
		InetAddress loopback = InetAddress.getLoopbackAddress();
		int port;
		if(on)
		{
			if(server == null)
			{
				server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
				server.createContext("/", ServerStandIn::answer);
				server.start();
			}
			port = server.getAddress().getPort();
		}
		else
		{
			ServerSocket closed = new ServerSocket(0, 1, loopback);
			port = closed.getLocalPort();
			closed.close();
		}
		System.setProperty("http.proxyHost", loopback.getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	static void answer(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
		Map<String, String> query = new HashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		for(String pair : raw == null ? new String[0] : raw.split("&"))
		{
			int eq = pair.indexOf('=');
			query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		byte[] body = null;
		if(name.equals("saveStage"))
		{
			records.add(new String[] { query.get("stage"), query.get("time"), query.get("name") });
			body = (HEAD + "<data>OK</data>").getBytes("UTF-8");
		}
		else if(name.equals("load"))
		{
			Map<Integer, String[]> best = new TreeMap<Integer, String[]>();
			synchronized(records)
			{
				for(String[] r : records)
				{
					String[] b = best.get(Integer.valueOf(r[0]));
					if(b == null || Float.parseFloat(r[1]) < Float.parseFloat(b[1]))
					{
						best.put(Integer.valueOf(r[0]), r);
					}
				}
			}
			StringBuilder sb = new StringBuilder(HEAD).append("<list>");
			for(String[] r : best.values())
			{
				String leader = r[2].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				sb.append("<data stage=\"").append(r[0]).append("\" time=\"").append(Float.parseFloat(r[1]))
						.append("\">").append(leader).append("</data>");
			}
			body = sb.append("</list>").toString().getBytes("UTF-8");
		}
		else
		{
			String stage = query.containsKey("stage") ? query.get("stage") : "";
			File file = new File(DATA, name + stage + ".xml");
			if(file.isFile())
			{
				body = Files.readAllBytes(file.toPath());
			}
		}
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if(body != null)
		{
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
		ex.close();
	}
}
