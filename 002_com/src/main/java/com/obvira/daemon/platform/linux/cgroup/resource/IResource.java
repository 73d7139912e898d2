/*
 * Lets callers apply or remove any cgroup resource limit without knowing its kind.
 */
package com.obvira.daemon.platform.linux.cgroup.resource;

import com.obvira.daemon.process.IProcess;

public interface IResource {
    public void destroy() throws Exception;
    public void limitProcess(IProcess process) throws Exception;
}
