/*
 * Checks, against the in-process TestRail stub, that TestRailApiImpl turns each kind of failed
 * call into the message the user sees, and that App.main reports a bad module or a missing file
 * and, with -v, prints every request it sends. Each test gets a fresh stub, so the first project,
 * suite, section, case and run it stores all have id 1.
 */
package com.rendator.tools.trit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rendator.tools.trit.api.TestRailApi;
import com.rendator.tools.trit.api.impl.TestRailApiImpl;

import java.io.IOException;

import org.junit.jupiter.api.Test;

class TestRailApiTest extends StubbedTest {

    private static String failure(Runnable call) {
        // Runs the call, requires it to throw a RuntimeException or a subclass of it, and gives
        // that exception's message.
        return assertThrows(RuntimeException.class, call::run).getMessage();
    }

    @Test
    void failuresAreMappedToTheUsersMessages() {
        TestRailApi wrongPassword = new TestRailApiImpl(server(), USER, "wrong", false);
        // The stub answers 404 for any path other than /index.php, and this prefix produces one.
        TestRailApi wrongPath = new TestRailApiImpl(server() + "/nothing", USER, SECRET, false);
        // Names under .invalid never resolve, so this call fails before any HTTP answer arrives.
        TestRailApi noHost = new TestRailApiImpl("http://nosuchhost.invalid", USER, SECRET, false);
        TestRailApi api = new TestRailApiImpl(server(), USER, SECRET, false);

        assertEquals("please provide valid credentials", failure(() -> wrongPassword.getProjectIdByName(PROJECT)));
        assertEquals("please provide a valid TestRail server URL", failure(() -> wrongPath.getProjectIdByName(PROJECT)));
        assertTrue(failure(() -> noHost.getProjectIdByName(PROJECT)).contains("network error"));
        assertEquals("please specify a valid project name", failure(() -> api.getProjectIdByName("Nope")));
        // The stub holds one project and one suite, both with id 1, so 99 matches neither and the
        // stub answers 400.
        assertTrue(failure(() -> api.getSections(1L, 99L)).startsWith("Test Rail unable to retrieve data. Response code: 400"));
    }

    @Test
    void anUnknownModuleOrAMissingFileIsReported() {
        assertTrue(upload("nosuch", dir.resolve("r.xml"), "T", "-u", USER, "-pw", SECRET)
                .contains("please specify a valid test result format"));
        assertTrue(upload("junit", dir.resolve("missing.xml"), "T", "-u", USER, "-pw", SECRET)
                .contains("Please provide a valid path to a results file"));
    }

    @Test
    void verboseUploadPrintsEachCallWithItsAnswer() throws IOException {
        // One suite S with one case t is enough to make the upload add a section, a case and a
        // run, each with id 1.
        String printed = upload("junit", write("r.xml", "<result><suite><name>S</name><case><testName>t</testName>"
                + "<failedSince>0</failedSince></case></suite></result>"), "V", "-u", USER, "-pw", SECRET, "-v");

        assertTrue(printed.contains("Sending GET request. Uri: " + server() + "/index.php?/api/v2/get_projects\n"), printed);
        assertTrue(printed.contains("\ndone in "), printed);
        assertTrue(printed.contains("Sending POST request. Uri: " + server() + "/index.php?/api/v2/add_case/1, data: {\"title\":\"t\""), printed);
        assertTrue(printed.contains("Adding new section, project id: 1, suite id: 1, section name: S"), printed);
        assertTrue(printed.contains("Project id: 1\n") && printed.contains("Case id: 1\n") && printed.contains("Run id: 1\n"), printed);
    }
}
