/*
 * Uploads JUnit result XML through the stubbed TestRail server and checks the stored sections per
 * suite, cases per test, a completed run with its results, and that a second upload reuses what
 * exists. It also drives JUnitTestResultParser directly into a bounded queue to check the order of
 * queued events, how a case's status follows from failedSince and skipped, and the errors for
 * misplaced or malformed XML.
 */
package com.rendator.tools.trit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rendator.tools.trit.api.model.type.CaseStatus;
import com.rendator.tools.trit.parser.module.junit.JUnitTestResultParser;
import com.rendator.tools.trit.parser.module.junit.model.SectionStart;
import com.rendator.tools.trit.parser.module.junit.model.TestCaseElement;
import com.rendator.tools.trit.parser.xml.XmlTestResultParseException;
import com.rendator.tools.trit.parser.xml.model.ParseEvent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class JUnitUploadTest extends StubbedTest {

    /**
     * Duration 1.25 rounds to 1s and 65 to 1m 5s; failedSince 12 marks the second case as failed,
     * and CartTest's only case is skipped.
     */
    static final String RESULTS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result><suites>\n"
            + "<suite><file>LoginTest.xml</file><name>LoginTest</name><duration>66</duration><cases>\n"
            + "<case><duration>1.25</duration><className>LoginTest</className><testName>logsIn</testName>"
            + "<skipped>false</skipped><failedSince>0</failedSince></case>\n"
            + "<case><duration>65</duration><testName>rejectsBadPassword</testName>"
            + "<skipped>false</skipped><failedSince>12</failedSince></case>\n"
            + "</cases></suite>\n"
            + "<suite><name>CartTest</name><cases>\n"
            + "<case><testName>addsItem</testName><skipped>true</skipped><failedSince>0</failedSince></case>\n"
            + "</cases></suite>\n"
            + "</suites><duration>66</duration></result>\n";

    @Test
    void uploadMakesSectionsCasesAndAClosedRunWithResults() throws IOException {
        Path file = write("junitResult.xml", RESULTS);

        String printed = upload("junit", file, "Nightly", "-u", USER, "-pw", SECRET);

        assertEquals(List.of("LoginTest", "CartTest"), stored("sections", "name"));
        assertEquals(List.of("logsIn", "rejectsBadPassword", "addsItem"), stored("cases", "title"));
        assertEquals(List.of("1", "1", "2"), stored("cases", "section_id"));
        assertEquals(List.of("Nightly"), stored("runs", "name"));
        // The skipped addsItem case is filed under CartTest but left out of the run, which holds
        // only cases 1 and 2, each with one result.
        assertEquals(List.of("[1,2]"), stored("runs", "case_ids"));
        assertEquals(List.of("true"), stored("runs", "is_completed"));
        assertEquals(List.of("1", "5"), stored("results", "status_id"));
        assertEquals(List.of("1s", "1m 5s"), stored("results", "elapsed"));
        assertTrue(printed.contains("Submitted 2 test results"), printed);
        assertTrue(printed.contains("Test Run is done and can be found by here " + server() + "/index.php?/runs/view/1"), printed);

        upload("junit", file, "Nightly", "-u", USER, "-pw", SECRET);

        assertEquals(2, stored("sections").size());
        assertEquals(3, stored("cases").size());
        // The second upload creates no new sections or cases, and its run gets the same case ids.
        assertEquals(List.of("[1,2]", "[1,2]"), stored("runs", "case_ids"));
    }

    @Test
    @Timeout(30)
    void aFileOfMoreThanTenThousandEventsIsUploaded() throws IOException {
        // The 5001 empty suites each queue a section start and a section end, over ten thousand
        // events before the real suites; the timeout fails the test if the upload stalls on them.
        Path file = write("junitResult.xml", RESULTS.replace("<suites>\n",
                "<suites>\n" + "<suite><name>EmptyTest</name><cases></cases></suite>\n".repeat(5001)));

        String printed = upload("junit", file, "Big", "-u", USER, "-pw", SECRET);

        assertEquals(List.of("EmptyTest", "LoginTest", "CartTest"), stored("sections", "name"));
        assertTrue(printed.contains("Submitted 2 test results"), printed);
    }

    @Test
    void aFileThatIsNotWellFormedIsReported() throws IOException {
        String printed = upload("junit", write("bad.xml", "<result><suite>\n<name>x</name><case></suite>"), "T",
                "-u", USER, "-pw", SECRET);

        // The XML reader's error is printed with its position, row 2, where the case element is
        // closed by the wrong tag.
        assertTrue(printed.contains("Failed to parse file\njavax.xml.stream.XMLStreamException: ParseError at [row,col]:[2,"),
                printed);
    }

    /**
     * Parses a written file synchronously and returns its queued events in order; nothing drains
     * the queue meanwhile, so inputs must stay within its 100 places.
     */
    private static List<ParseEvent> parse(String xml, Path dir) throws Exception {
        Path file = Files.writeString(dir.resolve("p.xml"), xml);
        BlockingQueue<ParseEvent> queue = new ArrayBlockingQueue<>(100);
        new JUnitTestResultParser().parse(file.toString(), queue, new AtomicBoolean(true));
        return new ArrayList<>(queue);
    }

    /**
     * Wraps a case body in a minimal document and returns the status of the first queued event,
     * which must be that case.
     */
    private CaseStatus status(String caseBody) throws Exception {
        List<ParseEvent> events = parse("<result><case><testName>t</testName>" + caseBody + "</case></result>", dir);
        return ((TestCaseElement) events.get(0)).getStatus();
    }

    @Test
    void statusComesFromFailedSinceAndSkipped() throws Exception {
        // failedSince 0 means passed and a nonzero value such as 3 means failed; skipped true wins
        // whichever comes first, and without failedSince no status is set.
        assertEquals(CaseStatus.PASSED, status("<failedSince>0</failedSince>"));
        assertEquals(CaseStatus.FAILED, status("<failedSince>3</failedSince>"));
        assertEquals(CaseStatus.SKIPPED, status("<failedSince>0</failedSince><skipped>true</skipped>"));
        assertEquals(CaseStatus.SKIPPED, status("<skipped>true</skipped><failedSince>0</failedSince>"));
        assertEquals(null, status("<skipped>false</skipped>"));
    }

    @Test
    void nestedSuitesAreQueuedInOrderAndMisplacedElementsAreRefused() throws Exception {
        List<ParseEvent> events = parse("<suite><name>outer</name><suite><name>inner</name>"
                + "<case><testName>t</testName></case></suite></suite>", dir);
        assertEquals(List.of("outer", "inner"), List.of(((SectionStart) events.get(0)).getName(),
                ((SectionStart) events.get(1)).getName()));
        // Each suite queues its start once its name is read and its end on close, so nested suites
        // give starts and ends in matching order around the case.
        assertEquals(List.of("SectionStart", "SectionStart", "TestCaseElement", "SectionEnd", "SectionEnd"),
                events.stream().map(e -> e.getClass().getSimpleName()).toList());

        XmlTestResultParseException misplaced = assertThrows(XmlTestResultParseException.class,
                () -> parse("<suite>\n<testName>t</testName></suite>", dir));
        // A testName directly inside a suite is refused, and the message gives the element, line
        // and column.
        assertEquals("Failed to parse file content, <testName> is unexpected, line: 2, column: 11", misplaced.getMessage());
    }
}
