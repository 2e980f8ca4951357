package com.rendator.tools.trit.command;

/**
 * Interface for actions.
 */
public interface Command {
    /**
     * Executes the command.
     */
    void execute();
}
