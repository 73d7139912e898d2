package com.obvira.daemon.platform.windows.process.priority;

import com.obvira.daemon.process.ProcessPriorityEnum;

import java.util.HashMap;
import java.util.Map;

public class WindowsPlatformProcessPriorityHelper
{
	/**
	 * idle and aboveNormal have no entry, so no ProcessPriorityEnum maps to them.
	 */
	private static Map<ProcessPriorityEnum, WindowsPlatformProcessPriorityEnum> prioritiesMap = new HashMap<ProcessPriorityEnum, WindowsPlatformProcessPriorityEnum>() {{
		put(ProcessPriorityEnum.low, WindowsPlatformProcessPriorityEnum.low);
		put(ProcessPriorityEnum.normal, WindowsPlatformProcessPriorityEnum.normal);
		put(ProcessPriorityEnum.high, WindowsPlatformProcessPriorityEnum.high);
		put(ProcessPriorityEnum.realTime, WindowsPlatformProcessPriorityEnum.realTime);
	}};

	public static WindowsPlatformProcessPriorityEnum from(ProcessPriorityEnum processPriority)
	{
		// Returns null for any key that has no entry.
		return prioritiesMap.get(processPriority);
	}

	/**
	 * Reverse lookup by scanning the map. Returns null for idle and aboveNormal.
	 */
	public static ProcessPriorityEnum to(WindowsPlatformProcessPriorityEnum windowsBridgeProcessPriority)
	{
		for (Map.Entry<ProcessPriorityEnum, WindowsPlatformProcessPriorityEnum> entry : prioritiesMap.entrySet()) {

			if (entry.getValue() == windowsBridgeProcessPriority) {
				return entry.getKey();
			}
		}

		return null;
	}
}
