/*
 * Saves and loads TestRail credentials as a properties file whose values are encrypted by one
 * password-based encryptor held by the single INSTANCE. save writes the user name, plus the
 * password and API key when present, under the Args.Switches names. load reads the file back
 * through EncryptableProperties, which decrypts the ENC(...) values with the same encryptor. Both
 * methods use a default file name when given null.
 */
package com.rendator.tools.trit;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;
import org.jasypt.properties.EncryptableProperties;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CredentialsFileManager {

    private static final Logger log = LoggerFactory.getLogger(CredentialsFileManager.class);

    private static final String DEFAULT_FILE_NAME = "testrail-credentials";
    /**
     * This is the encryption password for both save and load, so a file can only be decrypted with
     * the value that wrote it.
     */
    private static final String DEFAULT_PASSWORD = "<ENCRYPTION_PASSWORD>";

    private StandardPBEStringEncryptor encryptor = new StandardPBEStringEncryptor();

    public static final CredentialsFileManager INSTANCE = new CredentialsFileManager();

    private CredentialsFileManager(){
        encryptor.setPassword(DEFAULT_PASSWORD);
    }

    /**
     * I/O failures are logged rather than thrown, so the caller cannot tell whether the file was
     * written. A missing password or API key is simply left out of the file.
     */
    public void save(String filename, String username, String password, String apiKey){
        if (filename == null) {
            filename = DEFAULT_FILE_NAME;
        }

        Properties props = new Properties();

        try (OutputStream output = new FileOutputStream(filename)) {
            // values are wrapped in ENC(...) so that EncryptableProperties decrypts them on load
            props.setProperty(Args.Switches.USER, "ENC(" + encryptor.encrypt(username) + ')');
            if (password != null) {
                props.setProperty(Args.Switches.PASSWORD, "ENC(" + encryptor.encrypt(password) + ')');
            }
            if (apiKey != null) {
                props.setProperty(Args.Switches.API_KEY, "ENC(" + encryptor.encrypt(apiKey) + ')');
            }

            props.store(output, null);
        } catch (IOException e) {
            log.error("Unexpected exception while saving credentials file", e);
        }
    }

    public Properties load(String filename){
        if (filename == null){
            filename = DEFAULT_FILE_NAME;
        }
        Properties props = null;
        try(InputStream stream = new FileInputStream(filename)) {
            props = new EncryptableProperties(encryptor);
            props.load(stream);
        } catch (FileNotFoundException e) {
            log.error("Credentials file has not found");
        } catch (IOException e) {
            log.error("Failed to process credentials file");
        }
        // Returns null when the file is missing or unreadable, so callers must check for null
        // before reading keys.
        return props;
    }
}
