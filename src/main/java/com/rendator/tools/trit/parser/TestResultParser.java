package com.rendator.tools.trit.parser;

import com.rendator.tools.trit.parser.xml.model.ParseEvent;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.stream.XMLStreamException;

/**
 * Defines interface all further test parser modules must implement.
 * (Reading a test result file and generating appropriate parse events.)
 */
public interface TestResultParser {
    /**
     * Return a parser id for reference by the application.
     */
    String getId();

    /**
     * Return a descriptive parser name.
     */
    String getDescription();

    /**
     * Read input file and submit parse events to queue.
     *
     * @param filename test file to parse
     * @param blockingQue queue receiving file parse event
     * @param stillParseFile parse thread stops after file has been read and this parameter expires
     */
    void parse(String filename, BlockingQueue<ParseEvent> blockingQue, AtomicBoolean stillParseFile) throws IOException, InterruptedException, XMLStreamException;
}
