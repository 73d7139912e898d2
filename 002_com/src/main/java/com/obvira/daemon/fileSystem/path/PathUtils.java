package com.obvira.daemon.fileSystem.path;

import java.util.Base64;

/**
 * Helpers for path strings that arrive Base64-encoded.
 */
public class PathUtils
{
    /*
    Convert a base64 path to a regular file path
    */
    public static String fromBase64(String path) {
        // Decoded bytes become text in the platform default charset; input that is not valid
        // Base64 throws IllegalArgumentException.
        return new String(Base64.getDecoder().decode(path));
    }
}
