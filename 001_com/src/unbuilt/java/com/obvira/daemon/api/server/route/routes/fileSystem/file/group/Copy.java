package com.obvira.daemon.api.server.route.routes.fileSystem.file.group;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.File;

import java.io.FileNotFoundException;
import java.util.List;

import org.zeroturnaround.zip.commons.FileUtils;

import spark.Request;
import spark.Response;

public class Copy extends Route<String> {

    /**
     * Route constructor
     *
     * @param request  The raw request of Spark
     * @param response The raw response of Spark
     */
    public Copy(Request request, Response response) {
        super(request, response);
    }

    /**
     * Executes the route
     *
     * @return Nothing
     */
    public String execute() throws Exception {
        List<String> filePaths = getParameters().get("files").getList();
        File directory = File.fromBase64(getParameters().get("directory").getValue());

        if(directory.exists() && !directory.isDirectory()) {
            throw new FileNotFoundException("Directory does not exist");
        }

        for(String filePath : filePaths) {
            File file = File.fromBase64(filePath);

            if(file.isDirectory()) {
                FileUtils.copyDirectory(file, new File(directory.getPath() + "/" + file.getName()));
            } else {
                FileUtils.copyFile(file, new File(directory.getPath() + "/" + file.getName()));
            }
        }

        return null;
    }

    /**
     * Returns Strings of the required parameters for the route to execute
     *
     * @return String array of required parameters
     */
    @Override
    public String[] getRequiredParameters() {
        return new String[]{"files", "directory"};
    }

}
