/*
 * Entry point that parses the arguments and hands them to Application only in developer mode;
 * otherwise it logs an error and exits with code 1.
 */
package com.obvira.daemon;

import com.beust.jcommander.JCommander;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main
{
    private static Args     args   = new Args();
    private static Logger   logger = LoggerFactory.getLogger(Application.class);

    public static void main(String[] argv) throws IOException
    {
        JCommander.newBuilder().addObject(args).build().parse(argv);

        if (args.dev) {
            // Application parses argv again into its static args, so this copy is used only for
            // the -dev check.
            new Application().run(argv);
        }
        else {
            logger.error("Can not be ran directly");
            System.exit(1);
        }
    }
}
