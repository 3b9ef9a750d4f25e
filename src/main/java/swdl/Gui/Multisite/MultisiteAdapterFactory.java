package swdl.Gui.Multisite;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import swdl.SystemComponents.SubSystemType;

/**
 * @brief: Makes and keeps the one MultisiteAdapter of each operation id.
 */
public class MultisiteAdapterFactory
{
	/**
	 * Concurrent, since adapters are created and looked up from different threads.
	 */
	private static Map<Integer, MultisiteAdapter> c_adapters = new ConcurrentHashMap<Integer, MultisiteAdapter>();

	/** @return the adapter of the operation, or null */
	public static MultisiteAdapter getMultiSiteAdapter(int opId)
	{
		// A null result means no adapter was ever made for this id.
		return c_adapters.get(opId);
	}

	public static MultisiteAdapter createMultiSiteAdapter(int opId, SubSystemType type)
	{
		MultisiteAdapter adapter = new MultisiteAdapter(opId, type);
		// A second create for the same operation id replaces the earlier adapter.
		c_adapters.put(opId, adapter);
		return adapter;
	}
}
