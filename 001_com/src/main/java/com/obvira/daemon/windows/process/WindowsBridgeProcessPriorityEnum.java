/*
 * Named process priority levels, each paired with the integer code that setPriority sends to the
 * bridge and that getPriority matches back by equality.
 */
package com.obvira.daemon.windows.process;

public enum WindowsBridgeProcessPriorityEnum {

    idle(0x00000040),
    low(0x00004000),
    normal(0x00000020),
    aboveNormal(0x00008000),
    high(0x00000080),
    realTime(0x00000100);

    private final int integer;

    private WindowsBridgeProcessPriorityEnum(int integer) {
        this.integer = integer;
    }

    public int getInteger() {
        return this.integer;
    }

}
