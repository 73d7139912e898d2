package com.obvira.daemon.process.childProcess.io.listener;

import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.OutputItem;
import com.obvira.daemon.relay.Message;
import com.obvira.daemon.relay.client.channel.Channel;
import com.google.common.util.concurrent.RateLimiter;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RelayListener extends AbstractListener {

    private List<Channel> channels;
    /**
     * 3,000 permits per second. The zero warm-up is in minutes, so the full rate applies at once.
     * Each listener has its own limiter.
     */
    private RateLimiter rateLimit = RateLimiter.create(3_000, 0, TimeUnit.MINUTES); // Individual limiter

    public RelayListener(ChildProcess childProcess, List<Channel> channels) {
        this.channels = channels;
    }

    @Override
    public void onOutput(OutputItem outputItem) throws Exception {
        // Items over the rate are dropped, not queued, because tryAcquire does not wait.
        if (!this.rateLimit.tryAcquire()) {
            return;
        }

        com.obvira.daemon.relay.OutputItem item = new com.obvira.daemon.relay.OutputItem(outputItem);
        item.setSourceName("process");

        for (Channel channel : this.channels) {
            channel.broadcast(new Message<>("childprocess.io.output", item));
        }
    }

    public double getRate() {
        return this.rateLimit.getRate();
    }

    /**
     * The rate is in permits per second, the same unit as the initial 3,000.
     */
    public void setRate(double rate) {
        this.rateLimit.setRate(rate);
    }
}
