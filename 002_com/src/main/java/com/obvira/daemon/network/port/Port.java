/*
 * One port number whose process and protocol are read through its DataLayer. getProcess turns the
 * stored id into a process via Processes.
 */
package com.obvira.daemon.network.port;

import com.obvira.daemon.process.IProcess;
import com.obvira.daemon.process.Processes;

public class Port
{
    public DataLayer dataLayer = new DataLayer(this);

    private final int number;

    public Port(int number)
    {
        this.number = number;
    }

    public int getNumber()
    {
        return number;
    }

    public ProtocolsEnum getProtocol() throws Exception
    {
        return (ProtocolsEnum) dataLayer.getValue("protocol");
    }

    public IProcess getProcess() throws Exception
    {
        // A null id means no owning process was found, so null is returned without a lookup.
        Integer id = (Integer) dataLayer.getValue("processId");
        return id != null ? Processes.get(id) : null;
    }
}
