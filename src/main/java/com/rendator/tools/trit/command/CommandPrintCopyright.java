package com.rendator.tools.trit.command;

import com.rendator.tools.trit.parser.TestResultParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Prints the tool banner followed by the list of parser modules the factory has loaded.
 */
public class CommandPrintCopyright implements Command {
    private final static Logger log = LoggerFactory.getLogger(CommandPrintCopyright.class);

    @Override
    public void execute() {
        log.info("TestRail Importing Tool v1.0\nSupported and loaded modules:");
        TestResultParserFactory.INSTANCE.printAvailableParsers();
    }
}
