/*
 * Scans non-error output items against regex filters and, when any filter matches, posts the
 * item's full text to the process's filtered-output API endpoint.
 */
package com.obvira.daemon.process.childProcess.io.listener;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.OutputItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IOFilterListener extends AbstractIOListener
{

    private ChildProcess childProcess;

    private List<String> filters;

    public IOFilterListener(final ChildProcess childProcess, final List<String> filters)
    {
        this.childProcess = childProcess;
        this.filters = filters;
    }

    @Override
    public void onOutput(final OutputItem item) throws Exception
    {
        // We shouldn't search the error stream
        if (item.isError()) {
            return;
        }

        final List<String> matches = new ArrayList<>();
        for (final String filter : this.filters) {
            // Each pattern is compiled again for every item, and every filter needs at least one
            // capturing group, or group(1) throws IndexOutOfBoundsException on the first match.
            final Matcher matcher = Pattern.compile(filter)
                    .matcher(item.getValue());
            while (matcher.find()) {
                matches.add(matcher.group(1));
            }
        }

        // Only whether anything matched matters: with the filter "error (\d+)" and the text "error
        // 7", one match triggers a post with "error 7" as the value parameter.
        if (matches.size() > 0) {
            final ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/process/childprocess/" + this.childProcess.getId() + "/io/output/filtered");
            query.getParameters()
                    .create("value",
                            item.getValue()
                    );
            query.post();
        }
    }

}
