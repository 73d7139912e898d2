package com.obvira.daemon.process;

/**
 * A CPU cap for one process. setPercentage only records a whole number in 0..100, limit applies a
 * cap, and stop ends it.
 */
public interface IProcessCpuLimiter {
    /**
     * Limit the maximum process CPU usage
     *
     * @param percentage The percentage to limit the process to (0..100)
     * @throws Exception On error
     */
    void limit(int percentage) throws Exception;

    /**
     * Stop the CPU limiter and thus stop limiting the CPU of the process.
     * This should be called when the process exits.
     * @throws Exception On error
     */
    void stop() throws Exception;

    /**
     * Get the maximum CPU percentage that the process is allowed to use
     * @return The maximum CPU percentage (0..100)
     */
    int getPercentage();

    /**
     * Set the maximum CPU percentage that the process is allowed to use.
     * Note that this only sets the percentage, it does not affect the process directly.
     * This method should be called when the percentage has to be updated.
     * To do this use Processes.get(<pid>).getCpuLimiter().setPercentage(<percentage>)
     *
     * @param percentage The percentage to use
     */
    void setPercentage(int percentage);
}
