/*
 * Uploads Ranorex XML reports built from nested activity elements through the stubbed TestRail
 * server. It checks that the test suite becomes a TestRail suite, smart folders become nested
 * sections, and test cases become cases and results, and that a rerun reuses them all. It also
 * checks that an activity of an unknown type makes the parser fail on a closing tag.
 */
package com.rendator.tools.trit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class RanorexUploadTest extends StubbedTest {

    /**
     * Builds one activity element from its type, extra attributes, result and duration in
     * milliseconds, and puts the inner activities inside it as children.
     */
    static String activity(String type, String attributes, String result, int durationms, String... inner) {
        return "<activity type=\"" + type + "\" " + attributes + " result=\"" + result + "\" durationms=\"" + durationms
                + "\">\n" + String.join("", inner) + "</activity>\n";
    }

    /**
     * Pay by card and Pay by voucher sit in Payment inside Checkout, Gift wrap sits directly in
     * Checkout, and Open shop is outside any folder.
     */
    static final String REPORT = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<report>\n"
            + activity("root", "", "Failed", 9000,
            activity("test-suite", "testsuitename=\"Shop\"", "Failed", 9000,
                    activity("smart-folder", "displayName=\"Checkout\"", "Failed", 8000,
                            activity("smart-folder", "displayName=\"Payment\"", "Failed", 7000,
                                    activity("test-case", "displayName=\"Pay by card\"", "Success", 2000,
                                            activity("test-module", "displayName=\"Open\"", "Success", 1000)),
                                    activity("test-case", "displayName=\"Pay by voucher\"", "Failed", 65000,
                                            activity("test-module", "displayName=\"Enter\"", "Failed", 65000))),
                            activity("test-case", "displayName=\"Gift wrap\"", "Ignored", 0)),
                    activity("test-case", "displayName=\"Open shop\"", "Success", 1000)))
            + "</report>\n";

    @Test
    void uploadMakesTheSuiteNestedSectionsCasesAndResults() throws IOException {
        Path file = write("report.xml", REPORT);

        String printed = upload("ranorex", file, "Rx", "-u", USER, "-pw", SECRET);

        assertEquals(List.of("Master", "Shop"), stored("suites", "name"));
        assertEquals(List.of("Checkout", "Payment", "Test cases"), stored("sections", "name"));
        assertEquals(List.of("2", "2", "2"), stored("sections", "suite_id"));
        // Payment's parent is Checkout, id 1; Test cases is a top-level section made for the case
        // that has no smart folder.
        assertEquals(List.of("null", "1", "null"), stored("sections", "parent_id"));
        assertEquals(List.of("Pay by card", "Pay by voucher", "Gift wrap", "Open shop"), stored("cases", "title"));
        assertEquals(List.of("2", "2", "1", "3"), stored("cases", "section_id"));
        assertEquals(List.of("2"), stored("runs", "suite_id"));
        // Gift wrap, whose result is Ignored, gets case 3 but is left out of the run, so only
        // cases 1, 2 and 4 get results.
        assertEquals(List.of("[1,2,4]"), stored("runs", "case_ids"));
        assertEquals(List.of("1", "5", "1"), stored("results", "status_id"));
        // Durations of 2000, 65000 and 1000 ms become 2s, 1m 5s and 1s.
        assertEquals(List.of("2s", "1m 5s", "1s"), stored("results", "elapsed"));
        assertEquals(List.of("true"), stored("runs", "is_completed"));
        assertTrue(printed.contains("Submitted 3 test results"), printed);

        upload("ranorex", file, "Rx", "-u", USER, "-pw", SECRET);

        assertEquals(2, stored("suites").size());
        assertEquals(3, stored("sections").size());
        assertEquals(4, stored("cases").size());
        assertEquals(List.of("[1,2,4]", "[1,2,4]"), stored("runs", "case_ids"));
    }

    @Test
    void anActivityOfAnUnknownTypeUnbalancesTheClosingTags() throws IOException {
        String report = "<report>\n" + activity("root", "", "Success", 1,
                activity("test-suite", "testsuitename=\"Shop\"", "Success", 1,
                        activity("mystery", "", "Success", 1))) + "</report>\n";

        String printed = upload("ranorex", write("odd.xml", report), "T", "-u", USER, "-pw", SECRET);

        assertTrue(printed.contains("Failed to parse file content, </activity> not expected, line: 7, column: 12"), printed);
    }
}
