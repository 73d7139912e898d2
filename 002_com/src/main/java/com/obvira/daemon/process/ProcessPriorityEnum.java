package com.obvira.daemon.process;

/**
 * Platform-neutral process priority; each platform maps it to its own value.
 */
public enum ProcessPriorityEnum {
    low("low"),
    normal("normal"),
    high("high"),
    realTime("realTime");

    private final String name;

    ProcessPriorityEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }
}
