/*
 * Fills the annotated fields of the given object from command-line arguments with JCommander. It
 * rethrows JCommander's ParameterException as this package's unchecked ParameterException,
 * carrying only the message.
 */
package com.obvira.daemon.common.args;

import com.beust.jcommander.JCommander;

public class ArgsParser {

    private final Object object;

    public ArgsParser(Object object) {
        this.object = object;
    }

    public void parse(String... args) throws ParameterException {
        try {
            JCommander.newBuilder()
                    .addObject(this.object)
                    .build()
                    .parse(args);
        } catch (com.beust.jcommander.ParameterException e) {
            throw new ParameterException(e.getMessage());
        }
    }
}
