package com.obvira.daemon.platform.windows.process.priority;

/**
 * The integers do not follow priority order (idle 0x40 is larger than normal 0x20), so never rank
 * priorities by getInteger.
 */
public enum WindowsPlatformProcessPriorityEnum {
	idle(0x40),
	low(0x4000),
	normal(0x20),
	aboveNormal(0x8000),
	high(0x80),
	realTime(0x100);

	private final int integer;

	WindowsPlatformProcessPriorityEnum(int _priority)
	{
		integer = _priority;
	}

	public int getInteger()
	{
		return integer;
	}
}
