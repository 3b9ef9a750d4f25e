package swdl.RSBuilder;

/**
 * @brief: Builds a Simulcast site; SiteStateDB keeps it with subsite -1.
 */
public class SCSiteSnmpRSBuilder extends SnmpRSBuilder
{
	/**
	 * Inherits getSiteSubsiteId, so this site is also kept under subsite -1.
	 */
	public SCSiteSnmpRSBuilder(SubsystemIdentifier identifier, RSBuilderCallbackIF callback, Integer opId)
	{
		super(identifier, callback, opId);
	}
}
