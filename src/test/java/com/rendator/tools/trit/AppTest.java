/*
 * Runs the command-line tool through StubbedTest.run and checks the printed text: the banner with
 * the loaded modules, the usage text, and the reports of unknown or incomplete arguments. It also
 * checks the credentials file, whose user and password or key are written encrypted and read back
 * by CredentialsFileManager.
 */
package com.rendator.tools.trit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AppTest {

    /**
     * JUnit gives each test a fresh temporary directory, so credential files from one test never
     * reach another.
     */
    @TempDir
    Path dir;

    @Test
    void noArgumentsPrintsTheBannerAndTheLoadedModules() {
        String printed = StubbedTest.run();

        assertTrue(printed.startsWith("TestRail Importing Tool v1.0\nSupported and loaded modules:\n"), printed);
        assertTrue(printed.contains("  - JUnit: JUnit XML Files (& Similar)"), printed);
        assertTrue(printed.contains("  - Cucumber: Cucumber Test Results (JSON)"), printed);
        assertTrue(printed.contains("  - Ranorex: Ranorex XML Files (& Similar)"), printed);
    }

    @Test
    void helpPrintsTheUsage() {
        String printed = StubbedTest.run("-h");

        assertTrue(printed.startsWith("Usage:\nCreate test run: trc -m <module>"), printed);
        assertTrue(printed.contains("Create credentials file: trc -u <username> -k <APIkey> [-c <filename>]"), printed);
    }

    @Test
    void unknownAndIncompleteArgumentsAreReported() {
        // A bare word is rejected as an unknown parameter, and a trailing -u with no value is
        // reported as missing its value.
        assertEquals("Please use trc -h for usage details. Unknown parameter(-s): [foo]\n", StubbedTest.run("foo"));
        assertEquals("Wrong parameter. Expected a value after parameter -u\n", StubbedTest.run("-u"));
    }

    @Test
    void credentialsAreSavedEncryptedAndLoadBack() throws IOException {
        Path withPassword = dir.resolve("creds");
        Path withKey = dir.resolve("creds2");
        StubbedTest.run("-u", "bob", "-pw", "secret", "-c", withPassword.toString());
        // One file stores a password under -pw and the other an API key under -k, so both kinds of
        // secret are covered.
        StubbedTest.run("-u", "bob", "-k", "key123", "-c", withKey.toString());

        String saved = Files.readString(withPassword);
        assertTrue(saved.contains("-u=ENC(") && saved.contains("-pw=ENC("), saved);
        // Neither the plain user name nor the password may appear in the file; only the ENC(
        // wrapped values do.
        assertFalse(saved.contains("bob") || saved.contains("secret"), saved);
        Properties password = CredentialsFileManager.INSTANCE.load(withPassword.toString());
        assertEquals("bob", password.get("-u"));
        assertEquals("secret", password.get("-pw"));
        Properties key = CredentialsFileManager.INSTANCE.load(withKey.toString());
        assertEquals("bob", key.get("-u"));
        assertEquals("key123", key.get("-k"));
        assertEquals(null, key.get("-pw"));
    }

    @Test
    void credentialsWithoutPasswordOrKeyAreRefused() {
        Path file = dir.resolve("creds3");

        String printed = StubbedTest.run("-u", "bob", "-c", file.toString());

        assertTrue(printed.contains("please provide a valid password or API key"), printed);
        // The refusal comes before anything is written, so no file is created.
        assertFalse(Files.exists(file));
    }
}
