// Stand-in printer for Belmetec: announces one IPP-over-TLS service (_ipps._tcp.local.) through jmdns.
package belmetec;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

public class StandInPrinter {

	public static void main(String[] args) throws Exception {
		String name = args.length > 0 ? args[0] : "Stand-in Printer";
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 631;
		JmDNS jmdns = JmDNS.create(InetAddress.getByName("127.0.0.1"), "standin-printer");
		Map<String, String> props = new HashMap<String, String>();
		props.put("rp", "ipp/print");
		props.put("ty", name);
		props.put("pdl", "application/pdf,image/urf");
		// Only announces the service; nothing here listens on the port, unlike a real IPP printer.
		jmdns.registerService(ServiceInfo.create("_ipps._tcp.local.", name, port, 0, 0, props));
		System.out.println("registered " + name + " on 127.0.0.1:" + port);
		Thread.sleep(Long.MAX_VALUE);
	}
}
