/*
 * Turns JUnit-style XML results into queued parse events, one processItem call per XML event. An
 * opening suite or case pushes a SectionStart or TestCaseElement onto the tags deque. Child
 * elements such as name, testName, failedSince, skipped and duration read the text event that
 * follows them and fill in the newest open entry. A suite is queued once its name is read, a case
 * only at its closing tag, and a closing suite queues a SectionEnd.
 */
package com.rendator.tools.trit.parser.module.junit;

import com.rendator.tools.trit.api.model.type.CaseStatus;
import com.rendator.tools.trit.parser.module.junit.model.SectionEnd;
import com.rendator.tools.trit.parser.module.junit.model.SectionStart;
import com.rendator.tools.trit.parser.module.junit.model.TestCaseElement;
import com.rendator.tools.trit.parser.xml.XmlTestResultParseException;
import com.rendator.tools.trit.parser.xml.XmlTestResultParser;
import com.rendator.tools.trit.parser.xml.model.ParseEvent;

import java.util.Deque;
import java.util.concurrent.BlockingQueue;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Parser for JUnit test result format.
 */
public class JUnitTestResultParser extends XmlTestResultParser {

    @Override
    protected void processItem(final BlockingQueue<ParseEvent> blockingQue, final Deque<ParseEvent> tags, final XMLEventReader xmlEventReader, final XMLEvent xmlEvent)
            throws XMLStreamException, InterruptedException, XmlTestResultParseException {
        if (xmlEvent.isStartElement()) {
            final var startElement = xmlEvent.asStartElement();
            final var elementName = startElement.getName().getLocalPart();

            switch (elementName) {
                case "suite" -> {
                    // New test suite
                    tags.add(new SectionStart());
                }
                case "name" -> {
                    // Name of the suite
                    SectionStart sectionStart = getLatestTag(tags, "<name> is unexpected", SectionStart.class, xmlEvent);
                    // nextEvent consumes the text event right after <name>, so the name must be
                    // character data directly following the start tag.
                    String name = getNonEmptyElementText(xmlEventReader.nextEvent());
                    sectionStart.setName(name);
                    // The suite start is queued here rather than at <suite>, so consumers receive
                    // it with its name already set; put waits while the queue is full.
                    blockingQue.put(sectionStart);
                } case "case" -> {
                    // New test case
                    tags.add(new TestCaseElement());
                } case "testName" -> {
                    // Name of test case
                    TestCaseElement testCaseElement = getLatestTag(tags, "<testName> is unexpected", TestCaseElement.class, xmlEvent);
                    testCaseElement.setName(getNonEmptyElementText(xmlEventReader.nextEvent()));
                } case "failedSince" -> {
                    // Status of a case (0 means it passed, otherwise it failed)
                    TestCaseElement testCaseElement = getLatestTag(tags, "<failedSince> is unexpected", TestCaseElement.class, xmlEvent);

                    if (testCaseElement.getStatus() == null) {
                        // Only the exact text "0" counts as passed: "0" gives PASSED, while "3" or
                        // " 0" give FAILED. The null check stops this from overwriting a SKIPPED
                        // status set by an earlier <skipped>.
                        testCaseElement.setStatus("0".equals(getNonEmptyElementText(xmlEventReader.nextEvent())) ? CaseStatus.PASSED :  CaseStatus.FAILED);
                    }
                } case "skipped" -> {
                    // Additional section that tells whether case was skipped
                    TestCaseElement testCaseElement = getLatestTag(tags, "<skipped> is unexpected", TestCaseElement.class, xmlEvent);

                    // Any value other than exactly "true" leaves the status as it is, so SKIPPED
                    // wins whether <skipped> comes before or after <failedSince>.
                    if ("true".equals(getNonEmptyElementText(xmlEventReader.nextEvent()))) {
                        testCaseElement.setStatus(CaseStatus.SKIPPED);
                    }
                } case "duration" -> {
                    if (tags.isEmpty()) {
                        // No open section to attach the duration to
                        break;
                    }
                    Object element = getLatestTag(tags, "<duration> is unexpected", null, xmlEvent);

                    // A non-numeric duration such as "n/a" leaves elapsed null. An empty one still
                    // fails inside getNonEmptyElementText with its own exception, which is not
                    // caught here.
                    try {
                        // Durations of anything but a test case, such as a suite, are ignored, and
                        // their text event is not consumed here.
                        if (element instanceof TestCaseElement) {
                            // Elapsed time of case
                            ((TestCaseElement) element).setElapsed(Float.valueOf(getNonEmptyElementText(xmlEventReader.nextEvent())));
                        }
                    } catch (NumberFormatException e) {
                        // Suppress
                    }
                }
            }
        }

        if (xmlEvent.isEndElement()) {
            final var endElement = xmlEvent.asEndElement();
            final var elementName = endElement.getName().getLocalPart();

            switch (elementName) {
                case "suite" -> {
                    clearClosingTag(tags, blockingQue, "</suite> is unexpected", SectionStart.class, xmlEvent);
                    blockingQue.put(new SectionEnd());
                } case "case" -> {
                    // The case is queued only on its closing tag, after its name, status and
                    // elapsed time have had the chance to be set.
                    blockingQue.put(clearClosingTag(tags, blockingQue, "</case> is unexpected", TestCaseElement.class, xmlEvent));
                }
            }
        }
    }

    private String getNonEmptyElementText(final XMLEvent xmlEvent) throws XmlTestResultParseException {
        // Whitespace-only text such as " " passes the check below; only null or empty text raises
        // the error, whose message gives the source line and column.
        String text = xmlEvent.asCharacters().getData();

        if (text == null || text.isEmpty()) {
            throw new XmlTestResultParseException("Failed to parse file content, name must not be empty, line: " + xmlEvent.getLocation().getLineNumber()
                    + ", column: " + xmlEvent.getLocation().getColumnNumber());
        }

        return text;
    }

}
