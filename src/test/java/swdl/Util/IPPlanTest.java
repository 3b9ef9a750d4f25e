/*
 * Checks the DNS names the IP plans build and how IPPlan.resolveDNS turns names into addresses,
 * computed from the name or looked up in a loaded DNS file. The calculation mode and HPD
 * colocation flag are shared static state, so each test sets them first.
 */
package swdl.Util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.UnknownHostException;

import org.junit.Test;

/**
 * Names of the IP plans and their resolution.
 */
public class IPPlanTest
{
	@Test
	public void namesFollowTheSubsystemTypeAndHpdColocation()
	{
		assertEquals("z1-s2-ss0-t1-3", SimulcastIPPlan.getDnsName(1, 1, 2, 4, 3));
		assertEquals("z1-s2-ss0-t3-1", IRIPPlan.getDnsName(3, 1, 2, 1));
		HPDIPPlan.setColocatedFlag(true);
		// Colocated writes ss0 although 4 is passed; without colocation the 4 appears.
		assertEquals("z1-s2-ss0-t5-2", HPDIPPlan.getDnsName(5, 1, 2, 4, 2));
		HPDIPPlan.setColocatedFlag(false);
		assertEquals("z1-s2-ss4-t5-2", HPDIPPlan.getDnsName(5, 1, 2, 4, 2));
	}

	@Test(expected = UnknownHostException.class)
	public void standardAddressesAreComputedFromTheName() throws Exception
	{
		IPPlan.modeOfIPCalculation = 1;
		assertEquals("10.3.12.4", IPPlan.resolveDNS("z3-s12-ss0-t1-2"));
		assertEquals("10.3.12.43", IPPlan.resolveDNS("z3-s12-ss2-t5-1"));
		assertEquals("127.0.1.1", IPPlan.resolveDNS("127.0.1.1"));
		// Only this last call may throw, since the test expects UnknownHostException.
		IPPlan.resolveDNS("not-an-astro-name");
	}

	@Test
	public void dnsFileResolvesItsNamesOnlyAndABadFileChangesNothing() throws Exception
	{
		File good = File.createTempFile("dns", ".txt");
		File bad = File.createTempFile("dns", ".txt");
		try (FileWriter writer = new FileWriter(good))
		{
			// Comment and blank lines are skipped; one address carries two names.
			writer.write("# hosts\n\n127.0.0.5  a-name other-name  # two names\n");
		}
		try (FileWriter writer = new FileWriter(bad))
		{
			writer.write("127.0.0.6 b-name\nnot-an-ip c-name\n");
		}
		IPPlan.modeOfIPCalculation = 0;
		assertTrue(IPPlan.loadDnsFile(good));
		assertEquals(2, IPPlan.modeOfIPCalculation);
		// Lookup ignores case.
		assertEquals("127.0.0.5", IPPlan.resolveDNS("A-Name"));
		assertEquals("127.0.0.5", IPPlan.resolveDNS("other-name"));
		// The non-IP line fails the whole load, so b-name from its first line never takes effect.
		assertFalse(IPPlan.loadDnsFile(bad));
		assertFalse(IPPlan.loadDnsFile(new File("no/such/file")));
		assertEquals("127.0.0.5", IPPlan.resolveDNS("a-name"));
		try
		{
			IPPlan.resolveDNS("b-name");
			throw new AssertionError("b-name of the bad file resolved");
		}
		catch (UnknownHostException e)
		{
			good.delete();
			bad.delete();
		}
	}
}
