/*
 * Uploads Cucumber JSON reports built by string helpers through the stubbed TestRail server and
 * checks what it stored: a section per feature, a case per scenario with its steps, and one run
 * with a result per scenario. A second upload of the same report must reuse the cases and add only
 * a run, and malformed reports must store nothing.
 */
package com.rendator.tools.trit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;

class CucumberUploadTest extends StubbedTest {

    /**
     * The more argument closes the result object: a lone brace ends it plainly, a comma-led
     * fragment first adds fields to result, such as error_message, and a brace-led one adds step
     * fields after it, such as match or rows.
     */
    static String step(String keyword, String name, String status, long nanos, String more) {
        return "{\"keyword\": \"" + keyword + "\", \"name\": \"" + name + "\", \"result\": {\"status\": \"" + status
                + "\", \"duration\": " + nanos + more + "}";
    }

    static String scenario(String name, String... steps) {
        return "{\"keyword\": \"Scenario\", \"type\": \"scenario\", \"name\": \"" + name + "\", \"steps\": ["
                + String.join(",", steps) + "]}";
    }

    static String feature(String name, String description, String... scenarios) {
        return "{\"keyword\": \"Feature\", \"name\": \"" + name + "\", \"description\": \"" + description
                + "\", \"elements\": [" + String.join(",", scenarios) + "]}";
    }

    /**
     * Durations are in nanoseconds and add up per scenario: Good password 1.5 + 0.5 = 2 s, Bad
     * password 1 + 2 + 0 = 3 s, Add items 3 + 1 = 4 s, matching the elapsed values checked below.
     */
    static final String REPORT = "[" + feature("Login", "Users sign in",
            scenario("Good password", step("Given ", "a user", "passed", 1_500_000_000L, "}"),
                    step("Then ", "she is in", "passed", 500_000_000L, "}")),
            scenario("Bad password", step("Given ", "a user", "passed", 1_000_000_000L, "}"),
                    step("When ", "a wrong password", "failed", 2_000_000_000L, ", \"error_message\": \"denied\"}"),
                    step("Then ", "she is out", "skipped", 0, "}")))
            + "," + feature("Cart", "",
            scenario("Add items", step("Given ", "items \\\"apple\\\" and \\\"pear\\\"", "passed", 3_000_000_000L,
                            "}, \"match\": {\"arguments\": [{\"val\": \"\\\"apple\\\"\"}, {\"val\": \"\\\"pear\\\"\"}]}"),
                    step("When ", "I add 3", "passed", 1_000_000_000L,
                            "}, \"match\": {\"arguments\": [{\"val\": \"3\"}]}, \"rows\": [{\"cells\": [\"apple\", \"3\"]}]")))
            + "]";

    @Test
    void uploadMakesASectionPerFeatureACasePerScenarioAndResultsWithSteps() throws IOException {
        Path file = write("cucumber.json", REPORT);

        upload("cucumber", file, "Cuke", "-u", USER, "-pw", SECRET);

        assertEquals(List.of("Login", "Cart"), stored("sections", "name"));
        assertEquals(List.of("Users sign in", ""), stored("sections", "description"));
        // The third title gains a brace list built from the arguments matched by both of its
        // steps, while scenarios without arguments keep their plain names.
        assertEquals(List.of("Good password", "Bad password", "Add items { \"apple, pear\", 3 }"), stored("cases", "title"));
        assertEquals(List.of("1", "1", "2"), stored("cases", "section_id"));
        assertEquals(List.of("2", "2", "2"), stored("cases", "template_id"));
        JSONArray steps = (JSONArray) stored("cases").get(2).get("custom_steps_separated");
        // A step with a data table gets each row appended on its own line, with the cells between
        // bars.
        assertEquals("When I add 3\n| apple | 3 |\n", ((JSONObject) steps.get(1)).get("content"));
        assertEquals(List.of("[1,2,3]"), stored("runs", "case_ids"));
        // The failing scenario gets status 5, the same status_id as its failed step below; the
        // others get 1.
        assertEquals(List.of("1", "5", "1"), stored("results", "status_id"));
        assertEquals(List.of("2s", "3s", "4s"), stored("results", "elapsed"));
        JSONArray failed = (JSONArray) stored("results").get(1).get("custom_step_results");
        // Only two of the three steps are stored, so the skipped step after the failure is left
        // out, and the failure's error message is stored as that step's expected text.
        assertEquals(2, failed.size());
        assertEquals("When a wrong password", ((JSONObject) failed.get(1)).get("content"));
        assertEquals("denied", ((JSONObject) failed.get(1)).get("expected"));
        assertEquals(5L, ((JSONObject) failed.get(1)).get("status_id"));

        upload("cucumber", file, "Cuke", "-u", USER, "-pw", SECRET);

        assertEquals(3, stored("cases").size());
        // The rerun finds the existing cases, so there are still three, and the second run reuses
        // ids 1 to 3.
        assertEquals(List.of("[1,2,3]", "[1,2,3]"), stored("runs", "case_ids"));
    }

    @Test
    void aReportThatIsNotAnArrayOrHasAnUnknownStepStatusIsRefused() throws IOException {
        String notArray = upload("cucumber", write("object.json", feature("Login", "")), "T", "-u", USER, "-pw", SECRET);
        String unknownStatus = upload("cucumber", write("odd.json", "[" + feature("F", "",
                scenario("S", step("Given ", "x", "exploded", 1, "}"))) + "]"), "T", "-u", USER, "-pw", SECRET);

        assertTrue(notArray.contains("Invalid Cucumber Test Result file format"), notArray);
        assertTrue(unknownStatus.contains("Wrong status value:exploded"), unknownStatus);
        assertEquals(0, stored("cases").size());
        assertEquals(0, stored("runs").size());
    }
}
