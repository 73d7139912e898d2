/*
 * Prints each stack frame on its own line to standard output in one println.
 */
package com.obvira.daemon.helpers;

/**
 * Inside this package the simple name Exception means this class, not java.lang.Exception.
 */
public class Exception {
  public static void printStackTrace(StackTraceElement[] elements) {
    String output = "";
    for (StackTraceElement element : elements) {
      output += element + "\n";
    }

    System.out.println(output);
  }
}
