/*
 * Prints log lines to standard output with the category upper-cased in brackets. For example,
 * info("x", "db") prints "[INFO/DB] x", and a null category prints the bare message.
 */
package com.zensarix.restapi.client.helpers;

public class Logger {
    public static void info(String message) {
        Logger.log(message, "info");
    }

    public static void info(String message, String partition) {
        Logger.log(message, "info/" + partition);
    }

    public static void log(String message, String category) {
        System.out.println((category != null ? "[" + category.toUpperCase() + "] " : "") + message);
    }
}
