/*
 * Holds one ITerminal backend for a ChildProcess, created by reflection from the class passed in.
 */
package com.obvira.daemon.process.childProcess.terminal;

import com.obvira.daemon.process.childProcess.ChildProcess;

import java.lang.reflect.Constructor;

public class Terminal {

    private ChildProcess childProcess;
    private ITerminal instance;

    public Terminal(ChildProcess childProcess, Class terminalClass) throws Exception {
        this.childProcess = childProcess;
        this.instance = constructInstance(terminalClass);
    }

    public ITerminal getInstance() {
        return this.instance;
    }

    /**
     * The class needs a public constructor taking only a ChildProcess, as Pty has; otherwise
     * getConstructor throws NoSuchMethodException out of the Terminal constructor, and errors
     * thrown inside the backend constructor arrive wrapped in InvocationTargetException.
     */
    private ITerminal constructInstance(Class classObject) throws Exception {
        // Create new terminal instance
        Constructor<ITerminal> cons = classObject.getConstructor(ChildProcess.class);

        // Return created instance
        return cons.newInstance(this.childProcess);
    }
}
