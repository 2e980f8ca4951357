/*
 * Prints usage text at info level, one line per invocation form: creating a test run, and creating
 * a credentials file with a password or with an API key.
 */
package com.rendator.tools.trit.command;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandPrintHelp implements Command {
    private final static Logger log = LoggerFactory.getLogger(CommandPrintHelp.class);

    @Override
    public void execute() {
        log.info("Usage:");
        log.info("Create test run: trc -m <module> -f < file> -s <testrail-server> -pr <project> -t <title> -u <username> -pw <password> -k <APIkey> - v <verbose mode>");
        log.info("Create credentials file: trc -u <username> -pw <password> [-c <filename>]");
        log.info("Create credentials file: trc -u <username> -k <APIkey> [-c <filename>]");
    }
}
