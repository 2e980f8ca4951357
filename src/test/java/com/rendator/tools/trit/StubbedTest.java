package com.rendator.tools.trit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.simple.JSONObject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import stubs.TestRailServer;

/**
 * Runs the tool as its user does, through App.main, against the TestRail stand-in, and keeps
 * what it printed.
 */
public abstract class StubbedTest {

    protected static final String USER = "alice";
    protected static final String SECRET = "s3cret";
    protected static final String PROJECT = "Demo";

    protected TestRailServer testRail;

    @TempDir
    protected Path dir;

    @BeforeEach
    void startTestRail() throws IOException {
        testRail = new TestRailServer(0, USER, SECRET, PROJECT);
    }

    @AfterEach
    void stopTestRail() {
        testRail.stop();
    }

    protected String server() {
        return "http://127.0.0.1:" + testRail.getPort();
    }

    /** Runs trc with these arguments and gives what it printed. */
    protected static String run(String... args) {
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            App.main(args);
        } finally {
            // Restored in finally, so a failing App.main does not leave later tests printing into
            // this buffer.
            System.setOut(console);
        }
        String text = printed.toString(StandardCharsets.UTF_8);
        // Echoed so the test log still shows the tool's output.
        console.print(text);
        return text;
    }

    /** Uploads a file with the given module to the stand-in's project, with more arguments after. */
    protected String upload(String module, Path file, String title, String... more) {
        List<String> args = new ArrayList<>(List.of("-m", module, "-f", file.toString(), "-s", server(),
                "-pr", PROJECT, "-t", title));
        args.addAll(Arrays.asList(more));
        return run(args.toArray(new String[0]));
    }

    protected Path write(String name, String content) throws IOException {
        return Files.writeString(dir.resolve(name), content);
    }

    protected List<JSONObject> stored(String table) {
        return testRail.table(table);
    }

    /** One field of each stored item, in order, as text. */
    protected List<String> stored(String table, String field) {
        List<String> values = new ArrayList<>();
        for (JSONObject item : testRail.table(table)) {
            // String.valueOf gives "null" for a missing field, and an array prints as JSON, such
            // as "[1,2,4,5]".
            values.add(String.valueOf(item.get(field)));
        }
        return values;
    }
}
