/*
 * Checks the bookkeeping of SiteStateDB directly on the shared instance. It covers site keys,
 * co-located subsites, override-restriction counters, split VLAN flags, operation ids per IP and
 * per site, and whether transfers of a given mode are active. Test data uses zone 9, and the sites
 * and single devices added are removed again.
 */
package swdl.SiteStateDB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import pnm.srvmgr.TransferService.TransferMode;
import pnm.util.PnmSnmp;

import swdl.SiteStateDB.OperationStatus.State;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;

/**
 * The rules of SiteStateDB that the jobs rest on.
 */
public class SiteStateDBTest
{
	private SiteStateDB m_db = SiteStateDB.getInstance();

	@Test
	public void siteKeysAndColocatedSubsites()
	{
		assertEquals("zone1.site2.subsite-1", m_db.createSiteKey(1, 2, -1));
		assertTrue(m_db.createSiteKey(1, 2, -1).matches(SiteStateDB.SITE_KEY_PATTERN));
		m_db.addSite(9, 9, 2, "Site 9", SubSystemType.HPDSITE, new SubSystem(0, "127.0.99.1", SubSystemType.HPDSITE));
		// Asked for subsite 5 of zone 9, site 9, it answers the subsite 2 that is connected there;
		// a different site answers NO_COLOCATED_SITE_CONNECTED.
		assertEquals(2, m_db.getSubsiteForColocatedSiteConnected(9, 9, 5));
		assertEquals(SiteStateDB.NO_COLOCATED_SITE_CONNECTED, m_db.getSubsiteForColocatedSiteConnected(9, 8, 5));
		m_db.removeSite(9, 9, 2);
		assertFalse(m_db.isSiteConnected(9, 9, 2));
	}

	@Test
	public void overrideRestrictionCountersAndSelection()
	{
		String key = m_db.createSiteKey(9, 1, -1);
		m_db.incrementAllowOverrideRestriction(key);
		m_db.incrementAllowOverrideRestriction(key);
		m_db.decrementAllowOverrideRestriction(key);
		assertTrue(m_db.isOverrideRestrictionAllowed(key));
		m_db.decrementAllowOverrideRestriction(key);
		m_db.decrementAllowOverrideRestriction(key);
		assertFalse(m_db.isOverrideRestrictionAllowed(key));
		// From a count of 1, two decrements followed by one increment allow again, so the extra
		// decrement at zero is not carried over.
		m_db.incrementAllowOverrideRestriction(key);
		assertTrue(m_db.isOverrideRestrictionAllowed(key));
		assertFalse(m_db.isOverrideRestrictionSelected(key));
		m_db.setOverrideRestrictionSelected(key, true);
		assertTrue(m_db.isOverrideRestrictionSelected(key));
		// Clearing the site's maps resets both the counter and the selection.
		m_db.clearOverrideRestrictionSiteMaps(key);
		assertFalse(m_db.isOverrideRestrictionAllowed(key));
		assertFalse(m_db.isOverrideRestrictionSelected(key));
	}

	@Test
	public void splitVlanPerSite()
	{
		String key = m_db.createSiteKey(9, 2, -1);
		m_db.setSplitVlan(key, true);
		assertTrue(m_db.isSplitVlan(key));
		// The flag is kept per key, and a key never set reads false.
		assertFalse(m_db.isSplitVlan(m_db.createSiteKey(9, 3, -1)));
		m_db.removeSplitVlan(key);
		assertFalse(m_db.isSplitVlan(key));
	}

	@Test
	public void operationIdsMoveWithTheirStopFlagAndLeaveWithTheirSite()
	{
		m_db.putOperationId("127.0.98.1", 901);
		m_db.putOperationId("127.0.98.2", 902);
		// The stop flag is set by operation id but read by IP. After the IP moves to 903 it still
		// reads as stopped, while the IP of 902 does not.
		PnmSnmp.setStopFlag(901, true);
		m_db.updateOperationId("127.0.98.1", 903);
		assertEquals(Integer.valueOf(903), m_db.getOperationId("127.0.98.1"));
		assertTrue(PnmSnmp.getStopFlag("127.0.98.1"));
		assertFalse(PnmSnmp.getStopFlag("127.0.98.2"));

		m_db.addSite(9, 7, -1, "Site 7", SubSystemType.SIMULCAST, new SubSystem(0, "127.0.97.1", SubSystemType.SIMULCAST));
		m_db.putOperationId("127.0.97.1", 911);
		m_db.putOperationId("127.0.97.2", 911);
		m_db.updateOperationId(9, 7, -1, 912);
		assertEquals(912, m_db.getOperationIdForSite(9, 7, -1));
		assertEquals(new HashSet<String>(Arrays.asList("127.0.97.1", "127.0.97.2")), new HashSet<String>(m_db.getIpsForOperationId(912)));
		m_db.removeSite(9, 7, -1);
		assertNull(m_db.getOperationId("127.0.97.2"));
	}

	@Test
	public void activeTransfersByTransferMode()
	{
		m_db.addSingleDevice(0, "127.0.96.1", "0.0.0", 2, "127.0.96.1");
		Device device = m_db.getSingleDevice("127.0.96.1");
		device.setTransferMode(TransferMode.SECURE);
		// A single device counts as an active transfer only for its own mode, and only while its
		// state is in progress.
		device.getTransferStatus().setState(State.INPROGRESS_SUCCESS);
		assertTrue(m_db.areActiveTransfers(TransferMode.SECURE));
		assertFalse(m_db.areActiveTransfers(TransferMode.CLEAR));
		assertTrue(m_db.isAnyOperationInProgress());
		device.getTransferStatus().setState(State.SUCCESS);
		assertFalse(m_db.areActiveTransfers(TransferMode.SECURE));
		m_db.removeSingleDevice("127.0.96.1");

		m_db.addSite(9, 6, -1, "Site 6", SubSystemType.IRSITE, new SubSystem(0, "127.0.96.2", SubSystemType.IRSITE));
		Site site = m_db.getSite(9, 6, -1);
		site.setTransferMode(TransferMode.CLEAR);
		// For a site the total transfer status decides: an in-progress failure still counts as
		// active until the site is removed.
		site.getTotalTransferStatus().setState(State.INPROGRESS_FAILURE);
		assertTrue(m_db.areActiveTransfers(TransferMode.CLEAR));
		m_db.removeSite(9, 6, -1);
		assertFalse(m_db.areActiveTransfers(TransferMode.CLEAR));
	}
}
