/*
 * Pairs a child process id with an output list. The list starts empty and grows in call order
 * through addOutput.
 */
package com.obvira.daemon.api.server.route.routes.process.childprocess;

import com.obvira.daemon.process.childProcess.terminal.io.OutputItem;

import java.util.ArrayList;
import java.util.List;

class CreateResponse {

    private long pid;

    private List<OutputItem> output;

    public CreateResponse(long pid) {
        output = new ArrayList<>();
        this.pid = pid;
    }

    void addOutput(OutputItem outputItem) {
        output.add(outputItem);
    }
}
