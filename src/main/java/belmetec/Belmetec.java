/*
 * Uses JmDNS to find services of type _ipps._tcp (IPP over TLS) on the local network and prints,
 * for each, its first IPv4 address if it has one, its port and its description, then spins in an
 * endless loop.
 */
package belmetec;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import java.io.IOException;

public class Belmetec {

	public static void main(String[] args) {
		JmDNS jmdns = null;
		
		try {
			jmdns = JmDNS.create();
	
			System.out.println("List printers");
			
			ServiceInfo[] infos = jmdns.list("_ipps._tcp.local.");
			
			for (int i = 0; i < infos.length; i++) {
				if (infos[i].getInet4Addresses().length > 0)
					System.out.println(infos[i].getInet4Addresses()[0]);
				System.out.println(infos[i].getPort());
				System.out.println(infos[i]);
			}
	
			System.out.println();
			
			// keeps running after the listing
			while (true) {}
		} 
		catch (IOException e1) {
			e1.printStackTrace();
		} 
		finally {
			// This cleanup runs only when create or list throws, because the loop above never
			// exits.
			try {
				if (jmdns != null)
					jmdns.close();
			} catch (IOException e) { }
		}
	}

}
