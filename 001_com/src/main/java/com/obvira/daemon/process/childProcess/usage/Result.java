/*
 * Carries the CPU and RAM figures, as whole numbers, that Usage.query parses.
 */
package com.obvira.daemon.process.childprocess.usage;

public class Result {
	
	public int cpu;

	public int ram;

	public Result(int cpu, int ram) {
		this.cpu = cpu;
		this.ram = ram;
	}

}
