package com.obvira.daemon.dependency;

import java.lang.annotation.Annotation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Dependency
{
    private static Logger logger = LoggerFactory.getLogger(Dependency.class);

    private Class<? extends IDependency> dependencyClass;
    private IDependency instance;

    public Dependency(Class<? extends IDependency> dependencyClass) {
        this.dependencyClass = dependencyClass;
    }

    public String getName() {
        DependencyAnnotation annotation = getAnnotation();
        return annotation != null ? annotation.name() : null;
    }

    public void install() throws Exception {
        if (isInstalled()) {
            throw new Exception("Dependency " + getName() + " is already installed");
        }

        logger.info("Installing dependency " + getName());
        getInstance().install();

        Dependencies.addInstalled(this);
    }

    public void uninstall() throws Exception {
        if (!isInstalled()) {
            throw new Exception("Dependency " + getName() + " is not installed");
        }

        getInstance().uninstall();

        Dependencies.removeInstalled(this);
    }

    public boolean isInstalled() throws Exception {
        for (Dependency dependency : Dependencies.getInstalled()) {
            if (dependency.getName().equals(this.getName())) {
                return true;
            }
        }

        return false;
    }

    public boolean isAvailable() throws Exception {
        return getInstance().isAvailable();
    }

    public Class<? extends IDependency> getDependencyClass() {
        return dependencyClass;
    }

    private DependencyAnnotation getAnnotation() {
        for (Annotation annotation : getDependencyClass().getAnnotations()) {
            if (annotation instanceof DependencyAnnotation) {
                return (DependencyAnnotation) annotation;
            }
        }

        return null;
    }

    private IDependency getInstance() throws Exception {
        if (this.instance == null) {
            this.instance = dependencyClass.getConstructor().newInstance();
        }

        return instance;
    }
}
