/*
 * Manages a helper executable stored at a relative path and runs it to read two numbers for a
 * child process. install downloads the file and marks it executable, uninstall deletes it, and
 * isInstalled checks that a regular file is present. query refuses to run until the file is
 * installed. It passes the child's id as a pid= argument, waits for the process to exit, and
 * parses two comma-separated numbers from its output into a Result.
 */
package com.obvira.daemon.process.childprocess.usage;

import com.obvira.daemon.process.childProcess.ChildProcess;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Usage {

    private static Logger logger = LoggerFactory.getLogger(Usage.class);

    private ChildProcess process;

    public Usage(ChildProcess process) {
        this.process = process;
    }

    public Result query() throws Exception {
        if (!Usage.isInstalled()) {
            throw new Exception("Not installed");
        }

        // The path is relative, so it resolves against the daemon's working directory and must be
        // the same file that install writes.
        Process process = new ProcessBuilder(getFile().getAbsolutePath(), "pid=" + this.process.getId()).start();
        process.waitFor();

        // A nonzero exit aborts before any output is parsed.
        if (process.exitValue() != 0) {
            throw new IOException("Query failed");
        }

        String result = IOUtils.toString(process.getInputStream(), Charset.defaultCharset());

        // Parse result
        String[] resultBits = result.split(",");
        // Each field keeps only digits and dots, is parsed as a double and truncated, so output
        // "12.7%,300.5MB" gives 12 and 300; output with fewer than two fields throws.
        return new Result((int) Double.parseDouble(resultBits[0].replaceAll("[^0-9.]", "")), (int) Double.parseDouble(resultBits[1].replaceAll("[^0-9.]", "")));
    }

    public static boolean isAvailable() {
        return SystemUtils.IS_OS_LINUX;
    }

    public static void install() throws Exception {
        if (!Usage.isAvailable()) {
            throw new Exception("Not available");
        }
        if (Usage.isInstalled()) {
            throw new Exception("Already installed");
        }

        File file = Usage.getFile();
        URL url = new URL("https://assets.vendor.example/build/daemon/process/usage/linux-x64");

        logger.info("Installing childProcess usage library");

        FileUtils.copyURLToFile(url, file);
        // Without the execute bit, the ProcessBuilder in query could not start the downloaded
        // file.
        file.setExecutable(true);
    }

    public static void uninstall() throws Exception {
        if (!Usage.isInstalled()) {
            throw new Exception("Not yet installed");
        }

        Usage.getFile().delete();
    }

    public static boolean isInstalled() {
        File file = getFile();
        // A directory at this path counts as not installed.
        return file.exists() && file.isFile();
    }

    private static File getFile() {
        return new File("lib/childProcess/usage/linux");
    }
}
