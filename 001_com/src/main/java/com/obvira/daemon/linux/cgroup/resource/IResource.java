/*
 * Contract for a cgroup resource: tear it down, or limit a process.
 */
package com.obvira.daemon.linux.cgroup.resource;

import com.obvira.daemon.process.IProcess;

public interface IResource
{
    void destroy() throws Exception;

    void limitProcess(IProcess process) throws Exception;
}
