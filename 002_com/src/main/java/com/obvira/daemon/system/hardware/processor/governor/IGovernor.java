/*
 * Implemented by governor classes that Governor instantiates and calls enforce on.
 */
package com.obvira.daemon.system.hardware.processor.governor;

import com.obvira.daemon.system.hardware.processor.Processor;

public interface IGovernor
{
    void enforce(Processor processor) throws Exception;
}
