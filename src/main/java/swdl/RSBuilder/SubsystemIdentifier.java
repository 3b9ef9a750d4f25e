/*
 * A value set once in the constructor and then only read; builders take the zone and site from it,
 * and for HPD sites also the subsite.
 */
package swdl.RSBuilder;

import swdl.SystemComponents.SubSystemType;

/**
 * @brief: Type, zone, site and subsite of a site to connect.
 */
public class SubsystemIdentifier
{
	private SubSystemType m_type;
	private int m_zoneId;
	private int m_siteId;
	private int m_subsiteId;

	public SubsystemIdentifier(SubSystemType type, int zoneId, int siteId, int subsiteId)
	{
		m_type = type;
		m_zoneId = zoneId;
		m_siteId = siteId;
		m_subsiteId = subsiteId;
	}

	public SubSystemType getSubsystemType()
	{
		return m_type;
	}

	public int getZoneId()
	{
		return m_zoneId;
	}

	public int getSiteId()
	{
		return m_siteId;
	}

	public int getSubsiteId()
	{
		return m_subsiteId;
	}
}
