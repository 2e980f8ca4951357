/*
 * Entry point: parses the command line into Args, asks CommandFactory for a command and runs it if
 * one comes back. JCommander's ParameterException is logged as a short message. Any other
 * RuntimeException is logged with its stack trace, so neither kind leaves main.
 */
package com.rendator.tools.trit;

import com.rendator.tools.trit.command.Command;
import com.rendator.tools.trit.command.CommandFactory;
import com.beust.jcommander.JCommander;
import com.beust.jcommander.ParameterException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class App
{
    private static final Logger log = LoggerFactory.getLogger(App.class);

    public static void main( String[] cmdArgs )
    {
        try {
            Args args = parse(cmdArgs);
            Command preparedCommand = CommandFactory.INSTANCE.buildCommand(args);
            // buildCommand may return null, and in that case nothing runs.
            if (preparedCommand != null) {
                preparedCommand.execute();
            }
        } catch (ParameterException e) {
            log.error("Wrong parameter. " + e.getMessage());
        } catch (RuntimeException e) {
            log.error("Internal error. Please contact the support team, if the cause is not clear.", e);
        }
    }

    public static Args parse(String[] params) {
        Args args = new Args();

        if (params != null && params.length > 0) {
            args.setTotalParameters(params.length);

            JCommander.newBuilder()
                .addObject(args)
                .build()
                .parse(params);
        }
        else {
            args.setPrintCopyright(true);
        }
        return args;
    }
}
