/*
 * Copies one terminal output item into a response shape: its error flag, its text, and its
 * creation timestamp, which is taken from the item's time object.
 */
package com.obvira.daemon.api.server.route.routes.process.childprocess.io;

import com.obvira.daemon.process.childProcess.terminal.io.OutputItem;

class ResponseOutputItem {

    boolean isError;
    String value;
    long timestampCreated;

    public ResponseOutputItem(OutputItem outputItem) {
        this.isError = outputItem.isError();
        this.value = outputItem.getValue();
        this.timestampCreated = outputItem.getTimeCreated().getTimestamp();
    }
}
