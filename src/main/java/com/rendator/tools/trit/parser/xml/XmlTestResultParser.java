package com.rendator.tools.trit.parser.xml;

import com.rendator.tools.trit.parser.TestResultParser;
import com.rendator.tools.trit.parser.xml.model.ParseEvent;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.XMLEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser for XML junit like report files
 */
public abstract class XmlTestResultParser implements TestResultParser {

    private static final Logger log = LoggerFactory.getLogger(XmlTestResultParser.class);

    @Override
    public String getId() {
        return "junit";
    }

    @Override
    public String getDescription() {
        return "JUnit: JUnit XML Files (& Similar)";
    }

    @Override
    public void parse(String filename, BlockingQueue<ParseEvent> blockingQue, AtomicBoolean stillParseFile)
            throws IOException, InterruptedException, XMLStreamException {

        XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
        // do not resolve external entities of the parsed file
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        // Open-element stack with its top at the tail; getLatestTag and clearClosingTag both act
        // on the last element.
        Deque<ParseEvent> tags = new ArrayDeque<>();
        // The stream is closed on an early return and on exceptions too.
        try (FileInputStream inputStream = new FileInputStream(filename)) {
            XMLEventReader xmlEventReader = xmlInputFactory.createXMLEventReader(inputStream);
            while (xmlEventReader.hasNext()) {

                // Checked before every event so another thread can stop parsing.
                if (!stillParseFile.get()) {
                    return;
                }

                processItem(blockingQue, tags, xmlEventReader, xmlEventReader.nextEvent());
            }
        }
        // No end marker here: the uploader queues DocumentParsed once every file of a .zip is read.
    }

    /**
     * Implementor should implement this method for reader own XML format
     *
     * @param tags Contains currently open tags, must be used to make sure XML valid
     * @param blockingQue Contains ready to be persisted objects
     * @param xmlEventReader Will give next parsed element
     * @param xmlEvent Currently parsed element
     * @throws XMLStreamException any error from XMLEventReader
     * @throws InterruptedException if thread was interrupt during blocking queue put
     * @throws XmlTestResultParseException implementor should throw this exception if parsed XML not valid
     */
    protected abstract void processItem(BlockingQueue<ParseEvent> blockingQue, Deque<ParseEvent> tags, XMLEventReader xmlEventReader, XMLEvent xmlEvent)
            throws XMLStreamException, InterruptedException, XmlTestResultParseException;

    /**
     * The event must be a start element. Both a missing and an empty attribute are rejected, and
     * the message gives the line and column.
     */
    protected String getNonEmptyAttributeText(XMLEvent xmlEvent, String attribute) throws
            XmlTestResultParseException {
        Attribute xmlAttribute = xmlEvent.asStartElement().getAttributeByName(new QName(attribute));
        String name = xmlAttribute == null ? null : xmlAttribute.getValue();

        if (name == null || name.isEmpty()) {
            String message = "Failed to parse file content, name must not be empty, line: " + xmlEvent.getLocation().getLineNumber() + ", column: " + xmlEvent.getLocation().getColumnNumber();
            throw new XmlTestResultParseException(message);
        }

        return name;
    }

    /**
     * Implementor can get the last not empty tag to read parameters and apply some logic
     * @param message message that user can see in case of not valid XML
     * @param tClass from attach model class
     * @param xmlEvent last parsed event used to add info about mistake place
     */
    protected <T> T getLatestTag(Deque<ParseEvent> tags, String message, Class<T> tClass, XMLEvent xmlEvent) throws XmlTestResultParseException {
        // getLast throws NoSuchElementException on an empty stack. A null tClass skips the check,
        // so the unchecked cast fails only where the caller uses the result.
        ParseEvent latest = tags.getLast();

        if (tClass != null) {
            checkType(message, tClass, xmlEvent, latest);
        }

        return (T) latest;
    }

    /**
     * Removes the last open tag after checking its type
     *
     * @param message message that user can see in case of not valid XML
     * @param typeCl from attach model class
     * @param xmlEvent last parsed event used to add info about mistake place
     */
    protected ParseEvent clearClosingTag(Deque<ParseEvent> tags, BlockingQueue<ParseEvent> blockingQue, String message, Class typeCl, XMLEvent xmlEvent) throws XmlTestResultParseException {
        // The type is checked before removal, so on a mismatch the stack stays unchanged.
        ParseEvent latest = tags.getLast();
        checkType(message, typeCl, xmlEvent, latest);

        return tags.removeLast();
    }

    protected static void checkType(String message, Class typeCl, XMLEvent xmlEvent, ParseEvent latest) throws
            XmlTestResultParseException {
        // isInstance accepts subclasses and is false for null.
        if (!typeCl.isInstance(latest)) {
            String resultMessage = "Failed to parse file content, " + message + ", line: " + xmlEvent.getLocation().getLineNumber() + ", column: " + xmlEvent.getLocation().getColumnNumber();
            throw new XmlTestResultParseException(resultMessage);
        }
    }

    /**
     * Removes the last open tag and checks its type
     *
     * @param typeCl list of possible last tag types
     * @param xmlEvent last parsed event used to add info about mistake place
     */
    protected <T> ParseEvent clearClosingTag(Deque<ParseEvent> tags, List<Class<? extends T>> typeCl, XMLEvent xmlEvent) throws
            XmlTestResultParseException {
        // Removed before checking, unlike the other overload. pollLast gives null on an empty
        // stack, and that null is reported as an unexpected </activity>.
        ParseEvent latest = tags.pollLast();
        checkType(typeCl, xmlEvent, latest);

        return latest;
    }

    protected static <T> void checkType(List<Class<? extends T>> typeCl, XMLEvent xmlEvent, ParseEvent latest) throws
            XmlTestResultParseException {
        // One matching type is enough; an empty list always fails.
        for (Class t : typeCl) {
            if (t.isInstance(latest)) {
                return;
            }
        }

        String resultMessage = "Failed to parse file content, </activity> not expected, line: " + xmlEvent.getLocation().getLineNumber() + ", column: " + xmlEvent.getLocation().getColumnNumber();
        throw new XmlTestResultParseException(resultMessage);
    }
}
