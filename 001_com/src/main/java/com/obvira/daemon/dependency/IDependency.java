package com.obvira.daemon.dependency;

interface IDependency {

    void install() throws Exception;

    void uninstall() throws Exception;

    boolean isAvailable() throws Exception;
}
