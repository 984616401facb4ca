/*
 * Runs a shell script as a child process with a classpath built from the compiled classes and the
 * JmDNS and SLF4J jars. It then checks the merged output for the listing line, a loopback address,
 * port 631 and a service name under _ipps._tcp.local.
 */
package belmetec;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.jmdns.JmDNS;

import org.junit.Test;

/** Job: Belmetec lists the IPP-over-TLS printers that mDNS finds (run beside the stand-in printer, README script). */
public class BelmetecTest {

	@Test
	public void listsTheStandInPrinter() throws Exception {
		// The jar paths come from each library's code source, so the child uses the same jars this
		// test runs with.
		String cp = new File("target/classes").getAbsolutePath() + File.pathSeparator
				+ new File(JmDNS.class.getProtectionDomain().getCodeSource().getLocation().toURI())
				+ File.pathSeparator
				+ new File(org.slf4j.Logger.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File out = File.createTempFile("belmetec", ".txt");
		ProcessBuilder pb = new ProcessBuilder("bash", "stubs/belmetec/run.sh", "12").redirectErrorStream(true)
				.redirectOutput(out);
		pb.environment().put("BELMETEC_CP", cp);
		// Waits with no timeout and ignores the exit code; only the captured output decides the
		// result.
		pb.start().waitFor();
		String text = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
		// Passing the text as the message prints the whole output when the check fails.
		assertTrue(text, text.contains("List printers\n/127.0.0.1\n631\n"));
		assertTrue(text, text.contains("name: 'Stand-in Printer._ipps._tcp.local.'"));
	}
}
