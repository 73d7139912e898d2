package com.obvira.daemon.api.server.route.routes.fileSystem.file.hotlink;

import com.obvira.daemon.api.server.route.Route;
import com.obvira.daemon.fileSystem.file.hotlink.Hotlink;
import com.obvira.daemon.fileSystem.file.hotlink.Hotlinks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import spark.Request;
import spark.Response;

public class Serve extends Route<Response> {

    private String id;
    private Hotlink hotlink;

    /**
     * Route constructor
     *
     * @param request  The raw request of Spark
     * @param response The raw response of Spark
     */
    public Serve(Request request, Response response) throws Exception {
        super(request, response);
        id = getParameters().get("id").getValue();
    }

    /**
     * Executes the route
     *
     * @return The response the file was written to
     */
    public Response execute() throws Exception {
        if(!Hotlinks.exists(id)) {
            throw new Exception("Hotlink does not exist");
        }

        hotlink = Hotlinks.get(id);

        if(!hotlink.getFile().exists()) {
            throw new FileNotFoundException("File does not eixst");
        }

        File file = getFile();

        try(OutputStream outputStream = response.raw().getOutputStream();
            FileInputStream fileInputStream = new FileInputStream(file)) {
            fileInputStream.transferTo(outputStream);
            outputStream.flush();
        }

        return response;
    }

    private File getFile() throws Exception {
        if(hotlink.isDirectory()) {
            if(request.splat().length < 1) {
                throw new Exception("No path is set");
            }

            String path = request.splat()[0];

            File directory = hotlink.getFile().getCanonicalFile();
            File file = new File(directory, path).getCanonicalFile();

            // Reject paths that resolve outside the hotlinked directory
            if(!file.toPath().startsWith(directory.toPath())) {
                throw new FileNotFoundException("File does not exist");
            }

            return file;
        } else {
            return hotlink.getFile();
        }
    }

    /**
     * Returns Strings of the required parameters for the route to execute
     *
     * @return String array of required parameters
     */
    @Override
    public String[] getRequiredParameters() {
        return new String[]{"id"};
    }

}
