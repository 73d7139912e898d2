/*
 * Wraps a governor class and reads its display name from the class's runtime annotation. On first
 * use it creates one instance through the class's public no-argument constructor, then hands each
 * enforcement to that instance.
 */
package com.obvira.daemon.system.hardware.processor.governor;

import com.obvira.daemon.system.hardware.processor.Processor;

import java.lang.annotation.Annotation;

public class ProcessorGovernor
{
	private Class<? extends IProcessorGovernor> governorClass;

	private IProcessorGovernor instance;

	public ProcessorGovernor(Class<? extends IProcessorGovernor> governorClass)
	{
		this.governorClass = governorClass;
	}

	public String getName()
	{
		ProcessorGovernorAnnotation annotation = getAnnotation();

		// Null when the class carries no such annotation.
		return (annotation != null) ? annotation.name() : null;
	}

	public void enforce(Processor processor) throws Exception
	{
		getInstance().enforce(processor);
	}

	public Class<? extends IProcessorGovernor> getDependencyClass()
	{
		return this.governorClass;
	}

	public IProcessorGovernor getInstance() throws Exception
	{
		if (this.instance == null) {
			// Created once and reused after that; a class without a public no-argument constructor
			// makes this throw.
			this.instance = getDependencyClass().getConstructor().newInstance();
		}

		return this.instance;
	}

	private ProcessorGovernorAnnotation getAnnotation()
	{
		for (Annotation annotation : getDependencyClass().getAnnotations()) {
			if (annotation instanceof ProcessorGovernorAnnotation) {
				return (ProcessorGovernorAnnotation) annotation;
			}
		}

		return null;
	}
}
