/*
 * Wraps another IIOListener, passing each output item through a Guava RateLimiter that starts at 5
 * permits per second, and stops forwarding output once close has been delegated.
 */
package com.obvira.daemon.process.childProcess.io.listener;

import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.google.common.util.concurrent.RateLimiter;

public class IORateLimitListenerDecorator implements IIOListener
{

    private final IIOListener listener;

    private final RateLimiter rateLimiter = RateLimiter.create(5);

    private boolean closed;

    public IORateLimitListenerDecorator(final IIOListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onOutput(final OutputItem item) throws Exception
    {
        // acquire blocks the calling thread until a permit is free, so heavy output slows the
        // caller rather than being dropped; items arriving after close still wait here first.
        this.rateLimiter.acquire();
        if (!this.isClosed()) {
            this.listener.onOutput(item);
        }
    }

    @Override
    public void onClose() throws Exception
    {
        this.listener.onClose();
        // Set only after the wrapped onClose returns; if that call throws, later output is still
        // forwarded.
        this.setIsClosed(true);
    }

    public double getRateLimit()
    {
        return this.rateLimiter.getRate();
    }

    public void setRateLimit(final double rateLimit)
    {
        this.rateLimiter.setRate(rateLimit);
    }

    private boolean isClosed()
    {
        return this.closed;
    }

    private void setIsClosed(final boolean closed)
    {
        this.closed = closed;
    }

}
