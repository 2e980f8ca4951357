package com.rendator.tools.trit.command;

import com.rendator.tools.trit.CredentialsFileManager;

/**
 * Command to create credentials file
 */
public class CommandCreateCredentialsFile implements Command {
    /**
     * Fields are stored as given; null password or key is passed through to the save call.
     */
    private final String filename;
    private final String username;
    private final String password;
    private final String apiKey;

    /**
     * Creates credentials file based on username, password and/or API key
     */
    @Override
    public void execute() {
        // Either password or apiKey may be null here, since the factory only requires one of them.
        CredentialsFileManager.INSTANCE.save(filename, username, password, apiKey);
    }

    public CommandCreateCredentialsFile(String filename, String username, String password, String apiKey) {
        this.filename = filename;
        this.username = username;
        this.password = password;
        this.apiKey = apiKey;
    }
}
