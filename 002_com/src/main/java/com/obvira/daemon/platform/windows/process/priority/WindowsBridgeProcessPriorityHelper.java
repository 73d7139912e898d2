package com.obvira.daemon.platform.windows.process.priority;

import com.obvira.daemon.process.ProcessPriorityEnum;

import java.util.HashMap;
import java.util.Map;

public class WindowsBridgeProcessPriorityHelper
{
	/**
	 * idle and aboveNormal have no entry, so no ProcessPriorityEnum maps to them.
	 */
	private static Map<ProcessPriorityEnum, WindowsBridgeProcessPriorityEnum> prioritiesMap = new HashMap<ProcessPriorityEnum, WindowsBridgeProcessPriorityEnum>() {{
		put(ProcessPriorityEnum.low, WindowsBridgeProcessPriorityEnum.low);
		put(ProcessPriorityEnum.normal, WindowsBridgeProcessPriorityEnum.normal);
		put(ProcessPriorityEnum.high, WindowsBridgeProcessPriorityEnum.high);
		put(ProcessPriorityEnum.realTime, WindowsBridgeProcessPriorityEnum.realTime);
	}};

	public static WindowsBridgeProcessPriorityEnum from(ProcessPriorityEnum processPriority)
	{
		// Returns null for any key that has no entry.
		return prioritiesMap.get(processPriority);
	}

	/**
	 * Reverse lookup by scanning the map. Returns null for idle and aboveNormal.
	 */
	public static ProcessPriorityEnum to(WindowsBridgeProcessPriorityEnum windowsBridgeProcessPriority)
	{
		for (Map.Entry<ProcessPriorityEnum, WindowsBridgeProcessPriorityEnum> entry : prioritiesMap.entrySet()) {

			if (entry.getValue() == windowsBridgeProcessPriority) {
				return entry.getKey();
			}
		}

		return null;
	}
}
