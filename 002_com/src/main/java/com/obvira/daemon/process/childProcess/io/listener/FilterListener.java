package com.obvira.daemon.process.childProcess.io.listener;

import com.obvira.daemon.common.api.client.ApiClient;
import com.obvira.daemon.common.api.client.ApiQuery;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.io.OutputItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Posts a line of process output to the API when any filter pattern matches it.
 */
public class FilterListener extends AbstractListener {

    private ChildProcess childProcess;
    private List<String> filters;

    public FilterListener(ChildProcess childProcess, List<String> filters) {
        this.childProcess = childProcess;
        this.filters = filters;
    }

    @Override
    public void onOutput(OutputItem outputItem) throws Exception {
        // Error output is never matched or posted.
        if (outputItem.isError()) {
            return;
        }

        List<String> matches = new ArrayList<>();

        for (String filter : this.filters) {
            Matcher matcher = Pattern.compile(filter).matcher(outputItem.getValue());

            while (matcher.find()) {
                // Each filter pattern needs at least one capturing group, or group(1) throws.
                matches.add(matcher.group(1));
            }
        }

        // The whole line is posted once, however many filters or matches hit. The captured groups
        // only decide whether a post happens.
        if (matches.size() > 0) {
            ApiQuery query = ApiClient.createQuery("infrastructure/node/daemon/process/childprocess/" + this.childProcess.getId() + "/io/output/filtered");
            query.getParameters().create("value", outputItem.getValue());
            query.post();
        }
    }
}
