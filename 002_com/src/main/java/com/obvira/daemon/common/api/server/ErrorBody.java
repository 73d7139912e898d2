/*
 * Gson-serialized error response that carries a message, an optional stack trace and an optional
 * code under the JSON keys message, stackTrace and code.
 */
package com.obvira.daemon.common.api.server;

import com.google.gson.annotations.SerializedName;

public class ErrorBody {
    @SerializedName("message")
    private String message;

    @SerializedName("stackTrace")
    private StackTraceElement[] stackTraceElements;

    @SerializedName("code")
    private String code;

    /**
     * Without a stack trace, stackTraceElements stays null, and by default Gson leaves null fields
     * out of the output.
     */
    public ErrorBody(String message) {
        this.message = message;
    }
    public ErrorBody(String message, StackTraceElement[] stackTraceElements) {
        this.message = message;
        this.stackTraceElements = stackTraceElements;
    }

    public String getCode() {
        return code;
    }
    /**
     * The code can only be set after construction; until then it is null.
     */
    public void setCode(String code) {
        this.code = code;
    }
}
