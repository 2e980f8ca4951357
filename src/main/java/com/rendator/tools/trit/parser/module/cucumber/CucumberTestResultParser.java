package com.rendator.tools.trit.parser.module.cucumber;

import com.rendator.tools.trit.parser.TestResultParser;
import com.rendator.tools.trit.parser.module.cucumber.model.Feature;
import com.rendator.tools.trit.parser.xml.model.ParseEvent;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parser for Cucumber test file format.
 */
public class CucumberTestResultParser implements TestResultParser {
    private static final Logger log = LoggerFactory.getLogger(CucumberTestResultParser.class);
    private static final String CUCUMBER_PARSER_ID = "cucumber";
    private static final String CUCUMBER_PARSER_DESCRIPTION = "Cucumber: Cucumber Test Results (JSON)";

    @Override
    public String getId() {
        return CUCUMBER_PARSER_ID;
    }

    @Override
    public String getDescription() {
        return CUCUMBER_PARSER_DESCRIPTION;
    }

    @Override
    public void parse(String filename, BlockingQueue<ParseEvent> blockingQue, AtomicBoolean stillParseFile) throws IOException, InterruptedException {
        // Cucumber result file is a JSON structure
        var objectMapper = new ObjectMapper();

        // Suppress exceptions in case additional properties are unknown
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        // Load file
        var jsonFile = Paths.get(filename).toFile();
        // Streaming parse: only one feature is bound into memory at a time instead of the whole
        // array.
        try (var parser = objectMapper.getFactory().createParser(jsonFile)) {

            // Check if we really have a result file (top level array of features)
            if (parser.nextToken() != JsonToken.START_ARRAY) {
                log.error("Invalid Cucumber Test Result file format");
                throw new IllegalStateException("Expected an array");
            }

            // Read the file, feature by feature
            while (parser.nextToken() == JsonToken.START_OBJECT) {
                // readValue consumes the whole feature object, leaving the parser on its END_OBJECT so
                // the next nextToken() reaches the following element.
                Feature feature = objectMapper.readValue(parser, Feature.class);
                // The stillParseFile flag is not consulted here.
                blockingQue.put(feature);
            }
        }
    }
}
