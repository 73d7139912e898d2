/*
 * Stand-in for the org.icmp4j library (served by no Maven registry): only the members the daemon
 * calls. It really pings the host: one echo request through the system's ping command.
 */
package org.icmp4j;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IcmpPingUtil
{
    private static final Pattern TIME_PATTERN = Pattern.compile("time[=<]\\s*([0-9]+(?:[.,][0-9]+)?)\\s*ms");

    public static IcmpPingRequest createIcmpPingRequest()
    {
        return new IcmpPingRequest();
    }

    /**
     * Throws when the host cannot be resolved; a host that does not answer in time gives an unsuccessful response.
     */
    public static IcmpPingResponse executePingRequest(IcmpPingRequest request) throws IOException, InterruptedException
    {
        if (request.getHost() == null || request.getHost().isEmpty())
        {
            throw new IllegalArgumentException("No host to ping");
        }

        // Resolved first, so only an address (never an option) reaches the ping command.
        InetAddress address = InetAddress.getByName(request.getHost());

        Process process = new ProcessBuilder(getCommand(address.getHostAddress(), request.getTimeout())).redirectErrorStream(true).start();

        // The command ends by itself after its own timeout, which closes its output.
        String output;
        try (InputStream inputStream = process.getInputStream())
        {
            output = new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        }

        Matcher matcher = TIME_PATTERN.matcher(output);
        if (process.waitFor() != 0 || !matcher.find())
        {
            return new IcmpPingResponse(false, "Host " + request.getHost() + " did not answer the ping", request.getTimeout());
        }

        return new IcmpPingResponse(true, null, Math.round(Double.parseDouble(matcher.group(1).replace(',', '.'))));
    }

    private static String[] getCommand(String address, long timeout)
    {
        if (System.getProperty("os.name").toLowerCase().startsWith("windows"))
        {
            return new String[]{"ping", "-n", "1", "-w", String.valueOf(timeout), address};
        }

        return new String[]{"ping", "-c", "1", "-W", String.valueOf(Math.max(1, timeout / 1000)), address};
    }
}
