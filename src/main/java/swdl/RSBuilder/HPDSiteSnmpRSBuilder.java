package swdl.RSBuilder;

/**
 * @brief: Builds an HPD site; SiteStateDB keeps it under its subsite.
 */
public class HPDSiteSnmpRSBuilder extends SnmpRSBuilder
{
	public HPDSiteSnmpRSBuilder(SubsystemIdentifier identifier, RSBuilderCallbackIF callback, Integer opId)
	{
		super(identifier, callback, opId);
	}

	/**
	 * The site is kept under the identifier's own subsite id.
	 */
	protected int getSiteSubsiteId()
	{
		return m_identifier.getSubsiteId();
	}
}
