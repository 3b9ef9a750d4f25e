package swdl.SystemComponents;

/**
 * @brief: The kinds of system a tab connects to.
 */
public enum SubSystemType
{
	/**
	 * HPDSITE is the only type whose subsite id takes part in site lookups.
	 */
	SIMULCAST, IRSITE, HPDSITE, SS_SWDLSITE, CONSOLE
}
