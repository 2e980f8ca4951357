package com.rendator.tools.trit.command;

import com.rendator.tools.trit.Args;
import com.rendator.tools.trit.CredentialsFileManager;
import com.rendator.tools.trit.api.impl.TestRailApiImpl;
import com.rendator.tools.trit.parser.TestResultParser;
import com.rendator.tools.trit.parser.TestResultParserFactory;

import java.util.Properties;

import org.apache.logging.log4j.core.util.Assert;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Command pattern factory to build command classes
 */
public final class CommandFactory {
    private final static Logger log = LoggerFactory.getLogger(CommandFactory.class);

    // Singleton implementation
    public static final CommandFactory INSTANCE = new CommandFactory();

    private CommandFactory() {
    }

    /**
     * Command pattern factory builder, builds the required command based on passed in CLI args
     * @param args parsed CLI args object
     * @return Command
     */
    public Command buildCommand(Args args) {
        // Unknown parameters stop everything; a null return means no command is run.
        if (!args.getUnknownParameters().isEmpty()) {
            log.error("Please use trc -h for usage details. Unknown parameter(-s): " + args.getUnknownParameters());
            return null;
        }

        if (args.isPrintCopyright()) {
            return new CommandPrintCopyright();
        }

        if (args.isPrintHelp()) {
            return new CommandPrintHelp();
        }

        // Check if username, password and apiKey were provided. If not, read from user config if provided.
        if (args.getUserName() == null && args.getPassword() == null && args.getApiKey() == null) {
            Properties props = CredentialsFileManager.INSTANCE.load(args.getCredentialsFile());

            if (props != null) {
                // Keys reuse the CLI flag names; a missing key leaves the field null and the
                // checks below reject it.
                args.setUserName((String) props.get(Args.Switches.USER));
                args.setPassword((String) props.get(Args.Switches.PASSWORD));
                args.setApiKey((String) props.get(Args.Switches.API_KEY));
                // The file was read from, so it is not written back below.
                args.setCredentialsFile(null);
            }
        }

        Assert.requireNonEmpty(args.getUserName(), "please provide a valid Username");

        if (args.getPassword() == null && args.getApiKey() == null) {
            throw new IllegalArgumentException("please provide a valid password or API key");
        }

        // A credentials file name given with credentials means "create that file", so upload
        // arguments are not required on this path.
        if (args.getCredentialsFile() != null) {
            return new CommandCreateCredentialsFile(
                    args.getCredentialsFile(),
                    args.getUserName(),
                    args.getPassword(),
                    args.getApiKey()
            );
        }

        Assert.requireNonEmpty(args.getTestResultFormat(), "please specify a test result format");
        Assert.requireNonEmpty(args.getFile(), "please provide the path to a results file");
        Assert.requireNonEmpty(args.getServerName(), "please provide a TestRail server URL");
        Assert.requireNonEmpty(args.getProjectName(), "please specify a Project name");
        Assert.requireNonEmpty(args.getTestRunTitle(), "please give your Test Run a title");

        TestResultParser parser = TestResultParserFactory.INSTANCE.getParser(args.getTestResultFormat());
        // A null parser means the format name has no registered module.
        Assert.requireNonEmpty(parser, "please specify a valid test result format");

        // Prefer to use the API key if it was set
        String password = args.getApiKey() != null ? args.getApiKey() : args.getPassword();

        return new CommandUploadToTestRail(
                parser,
                args.getFile(),
                args.getProjectName(),
                args.getTestRunTitle(),
                args.isVerboseMode(),
                new TestRailApiImpl(
                        args.getServerName(),
                        args.getUserName(),
                        password,
                        args.isVerboseMode())
        );
    }
}
