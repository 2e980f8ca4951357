package com.rendator.tools.trit.parser;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test results of storage will be passed through an according Parser.
 * This class prepares available Parsers (providers) and provides a loader
 * to retrieve a Parser by identifier.
 */
public class TestResultParserFactory {
    private static final Logger log = LoggerFactory.getLogger(TestResultParserFactory.class);
    private final Map<String, TestResultParser> parsers;
    public static final TestResultParserFactory INSTANCE = new TestResultParserFactory();

    private TestResultParserFactory() {
        // Every TestResultParser registered as a service provider is loaded once here, when
        // INSTANCE is created.
        var loader = ServiceLoader.load(TestResultParser.class);
        parsers = new HashMap<>();

        for (var module : loader) {
            // Keyed by getId(); if two providers report the same id, the one iterated later
            // replaces the earlier one.
            parsers.put(module.getId(), module);
        }
    }

    /**
     * List available parsers
     */
    public void printAvailableParsers() {
        for (var parser : parsers.values()) {
            log.info("  - " + parser.getDescription());
        }
    }

    /**
     * Retrieve a parser instance by identifier
     * @param id parser identifier
     * @return the parser, or null if none is registered for the identifier
     */
    public TestResultParser getParser(String id) {
        // Lookup is an exact, case-sensitive match on the id, so "JUnit" does not find "junit".
        return parsers.get(id);
    }
}
