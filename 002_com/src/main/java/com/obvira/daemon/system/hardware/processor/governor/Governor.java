/*
 * Wraps a governor implementation class so it can be named and applied to a processor. The name
 * comes from the class's GovernorAnnotation, read by reflection. The implementation object is
 * built on the first getInstance or enforce call and then reused for later calls.
 */
package com.obvira.daemon.system.hardware.processor.governor;

import com.obvira.daemon.system.hardware.processor.Processor;

import java.lang.annotation.Annotation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Governor
{
    // Variables
    private static final Logger logger = LoggerFactory.getLogger(Governor.class);
    private Class<? extends IGovernor> governorClass;

    private IGovernor instance;

    /**
     * Create a new governor
     *
     * @param governorClass The class of the governor
     */
    public Governor(Class<? extends IGovernor> governorClass)
    {
        this.governorClass = governorClass;
    }

    /**
     * Get the name of this governor
     *
     * @return The name of the governor
     */
    public String getName()
    {
        GovernorAnnotation annotation = this.getAnnotation();
        // Yields null when the class carries no GovernorAnnotation.
        return annotation != null ? annotation.name() : null;
    }

    public void enforce(Processor processor) throws Exception
    {
        getInstance().enforce(processor);
    }

    public Class<? extends IGovernor> getDependencyClass()
    {
        return governorClass;
    }

    public IGovernor getInstance() throws Exception
    {
        // Needs a public no-argument constructor; otherwise getConstructor throws and the
        // exception reaches the caller.
        if(instance == null)
            instance = getDependencyClass().getConstructor().newInstance();
        return instance;
    }

    private GovernorAnnotation getAnnotation()
    {
        // Scans the class's annotations on every call, since no result is cached.
        for(Annotation annotation : getDependencyClass().getAnnotations())
        {
            if(annotation instanceof GovernorAnnotation)
                return ((GovernorAnnotation) annotation);
        }
        return null;
    }
}
