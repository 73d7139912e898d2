package com.obvira.daemon.platform.linux.network.port;

import com.obvira.daemon.network.port.ProtocolsEnum;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.ChildProcesses;
import com.obvira.daemon.process.childProcess.io.OutputItem;

import java.util.ArrayList;
import java.util.List;

public class LinuxNetworkPorts {
    /**
     * Parses "netstat -tunlp" into listening TCP and UDP ports, each with its owner PID and
     * protocol. Error-stream and blank lines are skipped.
     */
    public static List<LinuxNetworkPort> getOpen() throws Exception {
        List<LinuxNetworkPort> ports = new ArrayList<>();

        ChildProcess childProcess = ChildProcesses.create();
        childProcess.setCanInterrupt(false);
        childProcess.spawn("netstat", new String[] {"-tunlp"});
        childProcess.waitForExit();

        int currentIndex = 0;

        for(OutputItem item : childProcess.getIo().getOutputItems()) {
            // The first line of the netstat output is a header
            if (currentIndex == 0 || item.isError() || item.getValue().equals("")) {
                ++currentIndex;
                continue;
            }

            String[] fields = item.getValue().split("\\s+");

            // Drops lines with no colon in the local-address field, such as the column heading
            // line.
            if (fields[3].split(":").length < 2) {
                ++currentIndex;
                continue;
            }

            LinuxNetworkPort port = new LinuxNetworkPort(Integer.parseInt(
                    fields[3].split(":")[fields[3].split(":").length - 1]
            ));

            // The PID column reads like "1234/java" and only the part before "/" is kept. A "-"
            // there (owner not known to netstat) gives no process id.
            String protocol = fields[0];

            // UDP lines have no state column, so the PID/program column comes one earlier
            String processId = fields[protocol.equals("udp") || protocol.equals("udp6") ? 5 : 6].split("/")[0];
            port.dataLayer.setValue("processId", processId.equals("-") ? null : Integer.valueOf(processId));
            port.dataLayer.setValue("protocol", ProtocolsEnum.getByName(protocol));
            ports.add(port);

            ++currentIndex;
        }

        return ports;
    }

    /**
     * Runs netstat on every call. A number that is not open yields a new port with no processId or
     * protocol set.
     */
    public static LinuxNetworkPort get(int number) throws Exception {
        for (LinuxNetworkPort port : getOpen()) {
            if (port.getNumber() == number) {
                return port;
            }
        }

        return new LinuxNetworkPort(number);
    }
}
