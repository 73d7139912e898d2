/*
 * Hands out one shared Processor per index, from 0 up to the runtime's available processor count,
 * and reuses the instances kept in a static list so that repeated lookups return the same object.
 * It also packs a chosen set of processors into a bit mask.
 */
package com.obvira.daemon.system.hardware.processor;

import java.util.ArrayList;
import java.util.List;

public class Processors
{
	// we cache created processors so we don't create duplicates
	private static volatile List<Processor> processors = new ArrayList<>();

	public static List<Processor> getAll()
	{
		final List<Processor> processors = new ArrayList<>();

		for (int i = 0; i < count(); i++) {
			processors.add(get(i));
		}

		return processors;
	}

	public static int count()
	{
		return Runtime.getRuntime().availableProcessors();
	}

	public static Processor get(int id)
	{
		for (Processor processor : processors) {
			if (processor.getId() == id) {
				return processor;
			}
		}

		Processor processor = new Processor(id);
		processors.add(processor);

		return processor;
	}

	public static long toMask(List<Processor> processors)
	{
		long mask = 0;

		for (Processor processor : getAll()) {
			// Each processor's id is its bit position, so choosing ids 0 and 2 gives 1 | 4 = 5.
			mask = mask | ((processors.contains(processor) ? 1L : 0L) << processor.getId());
		}

		return mask;
	}
}
