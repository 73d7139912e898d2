package com.obvira.daemon;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the daemon's Main (or another main class of the test class path) in its own JVM, for the
 * steps that end the process with System.exit.
 */
public final class DaemonProcess
{
    public final int exitCode;
    public final String output;

    private DaemonProcess(int exitCode, String output)
    {
        this.exitCode = exitCode;
        this.output = output;
    }

    public static String classPath()
    {
        return System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
    }

    public static ProcessBuilder builder(List<String> jvmOptions, String mainClass, String... arguments)
    {
        List<String> command = new ArrayList<>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(jvmOptions);
        command.add("-cp");
        command.add(classPath());
        command.add(mainClass);
        command.addAll(Arrays.asList(arguments));
        return new ProcessBuilder(command).redirectErrorStream(true);
    }

    /**
     * Runs Main with the arguments, writes the input (may be null) to its stdin and waits for it to end.
     */
    public static DaemonProcess run(List<String> jvmOptions, String input, String... arguments) throws Exception
    {
        File log = Files.createTempFile("daemon-process", ".log").toFile();
        log.deleteOnExit();
        Process process = builder(jvmOptions, "com.obvira.daemon.Main", arguments)
                .redirectOutput(log)
                .start();
        try (OutputStream stdin = process.getOutputStream())
        {
            if (input != null)
            {
                stdin.write(input.getBytes(StandardCharsets.UTF_8));
            }
        }
        catch (IOException ignored)
        {
            // The process may end before reading its input.
        }
        if (!process.waitFor(180, TimeUnit.SECONDS))
        {
            process.destroyForcibly();
            throw new AssertionError("Daemon did not end: " + Files.readString(log.toPath()));
        }
        return new DaemonProcess(process.exitValue(), Files.readString(log.toPath()));
    }

    public static DaemonProcess run(String... arguments) throws Exception
    {
        return run(List.of(), null, arguments);
    }
}
