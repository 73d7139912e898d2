/*
 * Mutable description of a mount: a target, a source, a mount type and a read-only flag. The
 * with-prefixed setters return nothing, so calls cannot be chained and each must be its own
 * statement.
 */
package com.obvira.daemon.docker.mount;

public class DockerMount {
    private String target;
    private String source;

    private DockerMountType type;

    /**
     * Starts false and is only ever set from a primitive boolean, so the unboxing in getReadOnly
     * never meets null.
     */
    private Boolean readOnly = false;

    public void withTarget(String target) {
        this.target = target;
    }

    public String getTarget() {
        return this.target;
    }

    public void withSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return this.source;
    }

    public void withType(DockerMountType type) {
        this.type = type;
    }

    public DockerMountType getType() {
        return this.type;
    }

    public void withReadOnly(boolean value) {
        this.readOnly = value;
    }

    public boolean getReadOnly() {
        return this.readOnly;
    }
}
