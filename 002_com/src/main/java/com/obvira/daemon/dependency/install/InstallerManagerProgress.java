/*
 * Mutable progress report handed to callbacks; either field may be null, since the ProcessUsage
 * download sets only the percentage.
 */
package com.obvira.daemon.dependency.install;

public class InstallerManagerProgress {
    private String message;
    private Double percentage;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Double getPercentage() {
        return percentage;
    }

    public void setPercentage(Double percentage) {
        this.percentage = percentage;
    }
}
