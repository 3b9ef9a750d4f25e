/*
 * Runs SwdlApplication in console mode as a child JVM and checks its printed output and exit
 * status. This includes the refusal to start while this JVM holds the application lock.
 */
package swdl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import swdl.Util.AppLock;

/**
 * The console mode and the application lock, run as separate processes of SwdlApplication.
 */
public class ConsoleSwdlTest
{
	private String m_output;

	@BeforeClass
	public static void devices()
	{
		TestSupport.startDevices();
	}

	/**
	 * Launches the same java and class path in a new process and merges stderr into stdout. Both
	 * go to a temp file that is read after the process ends, and the process's exit code is
	 * returned.
	 */
	private int console(String... args) throws Exception
	{
		List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"--add-exports", "java.desktop/sun.awt=ALL-UNNAMED", "-cp", System.getProperty("java.class.path"),
				"swdl.SwdlApplication", "-console"));
		command.addAll(Arrays.asList(args));
		File out = File.createTempFile("console", ".txt");
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(out).start();
		int code = process.waitFor();
		m_output = TestSupport.read(out);
		out.delete();
		return code;
	}

	@Test
	public void printsTheDeviceOrExitsWithTheFailure() throws Exception
	{
		assertEquals(0, console("127.0.9.2", "swdl", "swdlpassword"));
		assertEquals("Comparator 127.0.9.2 R01.00.00\n", m_output);
		// A wrong password exits with 8; a device that is not valid, or a host that cannot be
		// resolved, exits with 7.
		assertEquals(8, console("127.0.9.2", "swdl", "wrongpassword"));
		assertTrue(m_output.contains("Authorization Failed!"));
		assertEquals(7, console("127.0.9.3"));
		assertTrue(m_output.contains("No valid device for Single Device Mode SWDL"));
		assertEquals(7, console("no-such-host.invalid"));
	}

	@Test
	public void secondStartIsRefusedWhileOneRuns() throws Exception
	{
		assertTrue(AppLock.getInstance().acquireLock());
		try
		{
			// While this JVM holds the lock, the child exits with 1 and prints only the refusal.
			assertEquals(1, console("127.0.9.1"));
			assertEquals("SWDL is already running on this PC.\n", m_output);
		}
		finally
		{
			// Released in finally, so a failed assertion cannot leave later starts refused.
			AppLock.getInstance().releaseLock();
		}
		assertEquals(0, console("127.0.9.1"));
	}
}
