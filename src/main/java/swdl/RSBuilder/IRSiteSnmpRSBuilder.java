package swdl.RSBuilder;

/**
 * @brief: Builds a Repeater (IR) site; SiteStateDB keeps it with subsite -1.
 */
public class IRSiteSnmpRSBuilder extends SnmpRSBuilder
{
	/**
	 * Adds nothing to SnmpRSBuilder. RSBuilderManager creates it for IRSITE subsystems.
	 */
	public IRSiteSnmpRSBuilder(SubsystemIdentifier identifier, RSBuilderCallbackIF callback, Integer opId)
	{
		super(identifier, callback, opId);
	}
}
