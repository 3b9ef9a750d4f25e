/*
 * Hands out one SiteStateMgr per operation id, created on first request; computeIfAbsent makes
 * concurrent first calls share a single manager.
 */
package swdl.SiteStateMgr;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @brief: Keeps one SiteStateMgr per operation id.
 */
public class SiteStateMgrFactory
{
	private static Map<Integer, SiteStateMgr> c_managers = new ConcurrentHashMap<Integer, SiteStateMgr>();

	public static SiteStateMgr getSiteStateMgr(Integer opId)
	{
		return c_managers.computeIfAbsent(opId, id -> new SiteStateMgr());
	}
}
