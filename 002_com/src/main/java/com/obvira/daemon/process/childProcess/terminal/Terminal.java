/*
 * Builds a terminal implementation reflectively for one child process and keeps the instance for
 * getInstance. The given class needs a constructor taking exactly a ChildProcess, otherwise
 * construction throws.
 */
package com.obvira.daemon.process.childProcess.terminal;

import com.obvira.daemon.process.childProcess.ChildProcess;

import java.lang.reflect.Constructor;

public class Terminal {

    /**
     * Child process
     */
    private final ChildProcess childProcess;

    /**
     * Terminal
     */
    private final ITerminal instance;

    public Terminal(
            ChildProcess childProcess,
            Class<? extends ITerminal> terminalClass
    ) throws Exception {
        this.childProcess = childProcess;
        this.instance = this.constructInstance(
                terminalClass
        );
    }

    public ITerminal getInstance() {
        return this.instance;
    }

    /**
     * Construct instance
     *
     * @param classObject Class object
     * @return Instance
     */
    private ITerminal constructInstance(
            Class<? extends ITerminal> classObject
    ) throws Exception {
        // getConstructor finds only public constructors, so the terminal class must declare this
        // constructor as public; otherwise NoSuchMethodException is thrown.
        Constructor<? extends ITerminal> cons = classObject.getConstructor(
                ChildProcess.class
        );

        return cons.newInstance(
                this.childProcess
        );
    }

}
