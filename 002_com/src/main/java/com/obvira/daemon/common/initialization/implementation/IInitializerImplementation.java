package com.obvira.daemon.common.initialization.implementation;

/**
 * IInitializerImplementation is the interface which is used for the required signatures on an Initializer
 */
public interface IInitializerImplementation {

    /**
     * This method should initialize the implementation
     *
     * @throws Exception The initializion exceptions are encapsulated by an InitializationException
     */
    public void initialize() throws Exception;

    /**
     * This method should destroy the implementation
     *
     * @throws Exception The destruction exceptions are encapsulated by an InitializationException
     */
    public void destroy() throws Exception;

    /**
     * Returns true if the implementation is available at the moment of calling,
     * otherwise it will return false
     *
     * @return The boolean which holds if the implementation is available
     * @throws Exception The availability exception
     */
    public boolean isAvailable() throws Exception;

}
