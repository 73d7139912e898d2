package com.obvira.daemon.process.childProcess.io;

import com.obvira.daemon.common.config.Config;
import com.obvira.daemon.common.config.ConfigException;
import com.obvira.daemon.process.childProcess.ChildProcess;
import com.obvira.daemon.process.childProcess.terminal.ITerminal;
import com.obvira.daemon.process.childProcess.terminal.io.IIo;
import com.obvira.daemon.process.childProcess.terminal.io.IOnEventCallback;
import com.obvira.daemon.process.childProcess.terminal.io.OutputItem;

import java.io.IOException;
import java.util.List;

/**
 * Thin wrapper that forwards stdin writes, output cache access and listening to the io handler of
 * the child process's terminal.
 */
public class Io
{
	/**
	 * The instance of the child process we are managing
	 */
	private ChildProcess childProcess;

	/**
	 * Terminal that the child process is executing on
	 */
	private ITerminal terminal;

	/**
	 * The io handler
	 */
	private IIo terminalIo;

	/**
	 * Class constructor.
	 * @param childProcess The instance of the childProcess we are managing.
	 * @throws Exception 
	 */
	public Io(ChildProcess childProcess) throws Exception
	{
		this.childProcess = childProcess;

		// The terminal and its io handler are resolved once, at construction. Every later call
		// goes to this same io handler.
		terminal = this.childProcess.getTerminal().getInstance();
		terminalIo = terminal.getIo();
	}

	/**
	 * Handle a write operation to the child process stdin pipe.
	 * 
	 * @param value The value to send to the child process stdin pipe.
	 * @throws Exception 
	 */
	public void write(String value) throws Exception
	{
		terminalIo.write(value);
	}

	/**
	 * Add an item to the output cache
	 * @param outputItem
	 */
	public void addOutput(OutputItem outputItem)
	{
		terminalIo.addOutputItem(outputItem);
	}

	/**
	 * Get the entire output from the output cache
	 * @return List<OutputItem>
	 */
	public List<OutputItem> getOutput()
	{
		return terminalIo.getOutputItems();
	}

	/**
	 * Get a tail from the output cache of the X number of items from the end
	 * @param tail Number of items to get from the output cache
	 * @return List<OutputItem>
	 */
	public List<OutputItem> getOutput(int tail)
	{
		// The tail counts items back from the end of the output cache, so the newest items are
		// returned.
		return terminalIo.getOutputItems(tail);
	}

	/**
	 * Register a callback with the output handler, so each time some new output is generated, the data can be pulled based on the offset
	 * 
	 * @param callback The callback implementation to run
	 */
	public void onOutputEvent(IOnEventCallback callback)
	{
		terminalIo.onOutputEvent(callback);
	}

	/**
	 * Join the asynchronous handlers to the caller thread.<br>
	 * The caller thread will be blocked by this method until the asynchronous handlers quit themselves.
	 * 
	 * @throws Exception 
	 */
	public void waitFor() throws Exception
	{
		terminalIo.waitFor();
	}

	/**
	 * Begin to listen to the output data of the terminal and record/handle it as usual
	 */
	public void listen() throws Exception
	{
		terminalIo.listen();
	}
	
	/**
	 * Fetch the maximum size of the child processes cache
	 * @return
	 * @throws IOException
	 * @throws ConfigException
	 */
	public static int getHistorySize() throws IOException, ConfigException
	{
		// Falls back to 250 cached output items when daemon.properties has no
		// childProcess.terminal.io.output.history.size entry. The config file is looked up again
		// on every call.
		if(!Config.getFile("daemon.properties").valueExists("childProcess.terminal.io.output.history.size"))
		{
			return 250;
		}
		else
		{
			return Config.getFile("daemon.properties").getValue("childProcess.terminal.io.output.history.size", Integer.class);
		}
	}
	
}
