/*
 * Turns a results file, or every file extracted from a zip archive, into TestRail data: parse
 * tasks fill a shared queue with parse events, and one consumer replays them to find or create
 * suites, sections and cases, gathers results, then creates, fills and closes a test run. execute
 * runs every parse task on a single-thread executor, waits for all of them, queues the
 * DocumentParsed end marker and only then submits the consumer to that same thread. The
 * stillParseFile flag is shared by both sides so the consumer can stop parsing. Section and case
 * lists act as a local cache that grows as items are created.
 */
package com.rendator.tools.trit.command;

import com.rendator.tools.trit.api.TestRailApi;
import com.rendator.tools.trit.api.model.Case;
import com.rendator.tools.trit.api.model.Result;
import com.rendator.tools.trit.api.model.Section;
import com.rendator.tools.trit.api.model.TrStep;
import com.rendator.tools.trit.api.model.type.CaseStatus;
import com.rendator.tools.trit.parser.TestResultParser;
import com.rendator.tools.trit.parser.module.cucumber.model.Feature;
import com.rendator.tools.trit.parser.module.cucumber.model.Scenario;
import com.rendator.tools.trit.parser.module.cucumber.model.Step;
import com.rendator.tools.trit.parser.module.junit.model.SectionEnd;
import com.rendator.tools.trit.parser.module.junit.model.SectionStart;
import com.rendator.tools.trit.parser.module.junit.model.TestCaseElement;
import com.rendator.tools.trit.parser.module.ranorex.model.SmartFolderActivity;
import com.rendator.tools.trit.parser.module.ranorex.model.TestCaseActivity;
import com.rendator.tools.trit.parser.module.ranorex.model.TestSuiteActivity;
import com.rendator.tools.trit.parser.module.ranorex.model.type.ResultType;
import com.rendator.tools.trit.parser.xml.XmlTestResultParseException;
import com.rendator.tools.trit.parser.xml.model.DocumentParsed;
import com.rendator.tools.trit.parser.xml.model.ParseEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.stream.XMLStreamException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main command to process parsed results and upload to TestRail
 */
public class CommandUploadToTestRail implements Command {

    private static final Logger log = LoggerFactory.getLogger(CommandUploadToTestRail.class);

    /**
     * Title of the root-level section that receives TestCaseElement events outside any open
     * section and TestCaseActivity events with no parent folder.
     */
    private static final String DEFAULT_SECTION = "Test cases";

    private final TestRailApi testRailApi;
    private final String filename;
    private final String projectName;
    private final String testRunTitle;
    private final Boolean isVerbose;
    private final TestResultParser parser;
    /**
     * One flag per command object, handed to every parse task and to the consumer; the consumer
     * sets it to false on interruption, and nothing in this class sets it back to true.
     */
    private volatile AtomicBoolean stillParseFile = new AtomicBoolean(true);

    public CommandUploadToTestRail(
            TestResultParser parser,
            String filename,
            String projectName,
            String testRunTitle,
            Boolean isVerbose,
            TestRailApi testRailApi)
    {
        this.parser = parser;
        this.filename = filename;
        this.projectName = projectName;
        this.testRunTitle = testRunTitle;
        this.isVerbose = isVerbose;
        this.testRailApi = testRailApi;
    }

    @Override
    public void execute() {
        // Start of the timing reported at the end, which covers zip extraction, parsing and the
        // whole TestRail upload.
        long startNanoTime = System.nanoTime();

        // Unbounded queue: the consumer starts only after parsing, so every event must fit.
        BlockingQueue<ParseEvent> blockingQueue = new LinkedBlockingQueue<>();
        // One thread runs the parser tasks in turn, so each file's events stay together in the
        // queue, then the uploader, which is submitted only after parsing finishes.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        // Built before parsing but submitted only after the end marker is queued, so when it runs
        // the queue already holds every event followed by DocumentParsed.
        Callable<Integer> threadTestRail = getProcessingCallable(blockingQueue, stillParseFile);

        // Stays 0 when the consumer never runs, for example when a parse task throws an unchecked
        // exception.
        int allResultsCount = 0;

        try {
            List<CompletableFuture> threadParsers = new ArrayList<>();

            // Only the name suffix decides; an archive is extracted first, then each extracted
            // file gets its own parse task, all sharing the one queue and flag.
            if (isZipFile(filename)) {
                for (String file : getZipContent(filename)) {
                    CompletableFuture parseFuture = CompletableFuture.runAsync(
                            getParsingTask(file, parser, blockingQueue, stillParseFile), executor
                    );
                    threadParsers.add(parseFuture);
                }
            } else {
                CompletableFuture parseFuture = CompletableFuture.runAsync(
                        getParsingTask(filename, parser, blockingQueue, stillParseFile), executor
                );
                threadParsers.add(parseFuture);
            }

            // Blocks until each parse task ends; the tasks log and swallow their checked
            // exceptions, so only an unchecked one surfaces here, wrapped in ExecutionException.
            for (CompletableFuture threadParser: threadParsers) {
                 threadParser.get();
            }

            // Every future is complete after the loop above, so the end marker lands after all
            // events the parsers queued.
            if (threadParsers.stream().allMatch(Future::isDone)) {
                blockingQueue.put(DocumentParsed.INSTANCE);
                // Runs on the executor's only thread after all parse tasks; get returns the number
                // of results the consumer collected.
                Future<Integer> resultsCount = executor.submit(threadTestRail);
                allResultsCount = resultsCount.get();
            }

            executor.shutdown();
        } catch (InterruptedException e) {
            throw new RuntimeException("Unexpected processing threads interruption", e);
        } catch (ExecutionException e) {
            // The cause is rethrown as it is, so an IllegalArgumentException from a CaseStatus
            // lookup or a parser's unchecked exception reaches the caller unwrapped.
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new RuntimeException("Unexpected execution exception", e);
        } catch (IOException e) {
            // Only getZipContent can throw IOException in this block, since the parse tasks catch
            // their own.
            throw new RuntimeException("Unexpected I/O error has occurred");
        }
        finally {
            // Shutting down lets the executor thread end once its queued work finishes; repeating
            // it here also covers the exceptional exits.
            executor.shutdown();
        }

        // Nanoseconds are truncated to whole milliseconds before dividing by 1000.0, so
        // 2,345,678,901 ns becomes 2345 ms and is logged as 2.345 secs.
        long elapsedTime = System.nanoTime() - startNanoTime;
        log.info("Submitted " + allResultsCount + " test results in " + TimeUnit.MILLISECONDS
                .convert(elapsedTime, TimeUnit.NANOSECONDS) / 1000.0 + " secs.");
    }

    /**
     * Task method, returns Runnable to asynchronous parsing files.
     * @param filename a path to the source file.
     * @param parser a parser which must parse the file.
     * @param blockingQueue the blocking queue to put parsed events in. Based on the queue algorithm (see BlockingQueue)
     * @param stillParseFile the flag which allows forcefully terminate of a parsing process, for example, in case of the main thread has failed.
     * @return Runnable class to parse files with thread pools or executors
     */
    private Runnable getParsingTask(
            String filename,
            TestResultParser parser,
            BlockingQueue<ParseEvent> blockingQueue,
            AtomicBoolean stillParseFile) {

        // Each checked failure is logged and swallowed, so the future still completes normally and
        // the upload goes on with any events this file queued before failing.
        return () -> {
            try {
                parser.parse(filename, blockingQueue, stillParseFile);
            } catch (FileNotFoundException e) {
                log.error("Please provide a valid path to a results file", e);
            } catch (XmlTestResultParseException | XMLStreamException e) {
                log.error("Failed to parse file", e);
            } catch (InterruptedException e) {
                log.error("Unexpectedly interrupted", e);
            } catch (IOException e) {
                log.error("Unexpected error in IO operations with result file", e);
            }
        };
    }

    /**
     * isVerbose is a Boolean, so it must be non-null here, because unboxing null throws
     * NullPointerException.
     */
    private void printIfVerbose(String message) {
        if (isVerbose) {
            log.info(message);
        }
    }

    /**
     * Task method, returns the Callable to process results in TestRail.
     * @param blockingQueue the blocking queue to get parsed events for processing. Based on the queue algorithm (see BlockingQueue)
     * @param stillParseFile the flag which allows forcefully terminate of a parsing process, for example, in case of the main thread has failed.
     * @return Callable class to uploading results and handling events with thread pools or executors
     */
    private Callable<Integer> getProcessingCallable(BlockingQueue<ParseEvent> blockingQueue, AtomicBoolean stillParseFile) {
        // Runs on the executor thread as the only reader of the queue, and returns the number of
        // results gathered whether or not a run was created.
        return () -> {
            Long projectId = testRailApi.getProjectIdByName(projectName);
            // Events start against the suite named Master; a TestSuiteActivity event later
            // replaces suiteId.
            Long suiteId = testRailApi.getTestSuiteIdByName(projectId, "Master");
            // Stack of section ids opened by SectionStart events; its last element is the parent
            // for the next section or case.
            List<Long> parentSectionIds = new ArrayList<>();
            List<Result> results = new ArrayList<>();
            List<Case> existingCases = new ArrayList<>();
            List<Section> existingSections = new ArrayList<>();

            // With no Master suite the caches stay empty, so each section and case met before a
            // suite switch is created anew.
            if (suiteId != null) { // Update local cache from TestRail
                existingCases = new ArrayList<>(Arrays.asList(testRailApi.getCases(projectId, suiteId)));
                existingSections = new ArrayList<>(Arrays.asList(testRailApi.getSections(projectId, suiteId)));
            }

            try {
                Section correspondingSection;
                ParseEvent event;

                do {
                    // take blocks until a parser or the main thread queues an event;
                    // DocumentParsed matches no branch and ends the loop.
                    event = blockingQueue.take();

                    if (event instanceof SectionStart) {
                        SectionStart sectionStart = (SectionStart) event;
                        // A section nests under the innermost open one, or at the root when none
                        // is open: SectionStart A then SectionStart B puts B under A and leaves
                        // the stack as [A, B].
                        correspondingSection = findOrCreateSection(existingSections, parentSectionIds.isEmpty() ? null
                                        : parentSectionIds.get(parentSectionIds.size() - 1),
                                sectionStart.getName(),
                                null,
                                projectId,
                                suiteId
                        );
                        parentSectionIds.add(correspondingSection.getId());
                    } else if (event instanceof SectionEnd) {
                        // Pops the innermost section; ends must pair with earlier starts, as
                        // remove on an empty list throws IndexOutOfBoundsException.
                        parentSectionIds.remove(parentSectionIds.size() - 1);
                    } else if (event instanceof TestCaseElement) {
                        TestCaseElement c = (TestCaseElement) event;
                        // A case with no open section goes to the root Test cases section.
                        Long parentSectionId = parentSectionIds.isEmpty() ? findDefaultSection(existingSections, projectId, suiteId).getId() : parentSectionIds.get(parentSectionIds.size() - 1);
                        Case existedCase = findOrCreateCase(existingCases, parentSectionId, c.getName());

                        // A case with a null or SKIPPED status is still found or created but adds
                        // no result, so it is left out of the run's case list, which is built from
                        // results below.
                        if (c.getStatus() != null && c.getStatus() != CaseStatus.SKIPPED) {
                            Result result = new Result(existedCase.getId(), c.getStatus(), null, c.getElapsed(), null);
                            results.add(result);
                        }
                    } else if (event instanceof TestSuiteActivity) {
                        TestSuiteActivity testSuite = (TestSuiteActivity) event;
                        // Switches to the suite named by the activity, creating it with an empty
                        // description when missing; the section stack is not reset.
                        suiteId = testRailApi.getTestSuiteIdByName(projectId, testSuite.getName());
                        if (suiteId == null) {
                            suiteId = testRailApi.createTestSuite(projectId, testSuite.getName(), "");
                        }

                        // Reload local cache for the current suite
                        existingCases = new ArrayList<>(Arrays.asList(testRailApi.getCases(projectId, suiteId)));
                        // Both caches are rebuilt from TestRail for the new suite, so later
                        // lookups no longer see the previous suite's cached entries.
                        existingSections = new ArrayList<>(Arrays.asList(testRailApi.getSections(projectId, suiteId)));
                    } else if (event instanceof TestCaseActivity) {
                        Case existedCase;

                        TestCaseActivity testCase = (TestCaseActivity) event;
                        // Cases outside any smart folder go into the root "Test cases" section.
                        Long sectionId = testCase.getParentFolder() == null ? findDefaultSection(existingSections, projectId, suiteId).getId() : createSmartFolderHierarchy(existingSections, projectId, suiteId, testCase.getParentFolder());
                        // Cases are matched by name within the section resolved above; a missing
                        // one is added with the fixed ids 2, 3 and 2 and no steps, then cached.
                        existedCase = findCase(existingCases, sectionId, testCase.getName());
                        if (existedCase == null) {
                            existedCase = testRailApi.addCase(testCase.getName(), sectionId, 2L, 3L, 2L, null);
                            existingCases.add(existedCase);
                        }

                        // IGNORED and ACTIVE results, like a missing one, add no result for the
                        // case.
                        if (testCase.getResult() != null
                                && testCase.getResult() != ResultType.IGNORED
                                && testCase.getResult() != ResultType.ACTIVE) {
                            // The ResultType value must match a CaseStatus id, or fromLong throws
                            // IllegalArgumentException and the whole upload fails; the duration is
                            // cast to float before dividing, so 1500 gives 1.5 rather than 1.
                            Result result = new Result(
                                    existedCase.getId(),
                                    CaseStatus.fromLong(testCase.getResult().getValue()),
                                    "",
                                    (float) testCase.getDuration() / 1000,
                                    null);
                            results.add(result);
                        }
                    } else if (event instanceof Feature) {
                        Feature feature = (Feature) event;
                        // Each feature maps to a root section named after it, created with the
                        // feature's description when absent.
                        Section section = findOrCreateSection(existingSections, null, feature.getName(), feature.getDescription(), projectId, suiteId);

                        for (Scenario scenario : feature.getScenarios()) {
                            // Step arguments are part of the case title, so one scenario run with
                            // different arguments becomes separate cases; see joinStepsArguments.
                            String scenarioFullName = scenario.getName() + joinStepsArguments(scenario.getSteps());
                            Case existedCase = findCase(existingCases, section.getId(), scenarioFullName);

                            if (existedCase == null) {
                                // New cases take template, type and priority ids from the scenario
                                // and receive its steps as converted TestRail steps.
                                existedCase = testRailApi.addCase(scenarioFullName, section.getId(), scenario.getTemplateId(), scenario.getTypeId(), scenario.getPriorityId(), convertSteps(scenario.getSteps()));
                                existingCases.add(existedCase);
                            }

                            CaseStatus testStatus = CaseStatus.PASSED; // Test has passed by default
                            Float testDuration = 0.0f;
                            List<Result.StepResult> stepResults = new ArrayList<>();

                            for (Step step: scenario.getSteps()) {
                                Step.Result stepResult = step.getResult();

                                // fromString throws IllegalArgumentException on an unknown step
                                // status, and every step's duration is summed, skipped ones
                                // included.
                                CaseStatus status = CaseStatus.fromString(stepResult.getStatus());
                                testDuration += stepResult.getDuration();

                                // Test inherits status from the last non-skipped step
                                if (status != CaseStatus.SKIPPED) {
                                    // Steps passed, failed, passed give PASSED, and passed,
                                    // failed, skipped give FAILED; all-skipped steps leave the
                                    // PASSED default, and only non-skipped steps get a step
                                    // result.
                                    testStatus = status;
                                    stepResults.add(new Result.StepResult(step.getFullName(),
                                            status,
                                            stepResult.getErrorMessage())
                                    );
                                }
                            }

                            Result result = new Result(existedCase.getId(), testStatus, null, testDuration, stepResults);
                            results.add(result);
                        }
                    }
                } while (event != DocumentParsed.INSTANCE);

                // One id per result, in result order, so a case reported twice is listed twice,
                // and cases without results are not in the run.
                List<Long> caseIds = new ArrayList<>();
                for (Result result: results) {
                    caseIds.add(result.getId());
                }

                printIfVerbose("Creating test run, name: " + testRunTitle);
                // The run uses whichever suiteId was current when the queue ended: the last suite
                // switched to, or Master.
                Long runId = testRailApi.createTestRun(projectId, suiteId, testRunTitle, caseIds);

                // With a null run id nothing is submitted, yet the count returned below still
                // includes every collected result.
                if (runId != null) {
                    log.info("Add results for cases, count: " + results.size());
                    testRailApi.addResultsForCases(runId, results);
                    log.info("done.");
                    log.info("Closing test run");
                    testRailApi.closeTestRun(runId);
                    log.info("Test Run is done and can be found by here " + testRailApi.getTestRunLink(runId));
                }
            } catch (InterruptedException e) {
                // Stops parsers and drops queued events.
                stillParseFile.set(false);
                blockingQueue.clear();
                // The interruption is logged, not rethrown, so the callable still returns normally
                // with the results gathered so far.
                log.error("Unexpected Test Rail interrupted error.", e);
            }

            return results.size();
        };
    }

    /**
     * Recurses to the outermost folder first, then finds or creates one section per level under
     * its parent and returns the innermost id: folder C inside B inside A yields root A, B under
     * A, C under B, and C's id.
     */
    private Long createSmartFolderHierarchy(List<Section> sections, Long projectId, Long suiteId, SmartFolderActivity smartFolder) {

        // A folder without parent becomes a root section
        if (smartFolder.getParentFolder() == null) {
            Section section = findOrCreateSection(sections, null, smartFolder.getName(), "", projectId, suiteId);
            return section.getId();
        }

        Long parentId = createSmartFolderHierarchy(sections, projectId, suiteId, smartFolder.getParentFolder());
        Section section = findOrCreateSection(sections, parentId, smartFolder.getName(), "", projectId, suiteId);
        return section.getId();
    }

    /**
     * Gets section list and tries to find relative section by name or create new one.
     * @param sections cached section list from TestRail
     * @param parentId parent section Id for the lookup
     * @param name section name
     * @param description description to set if section is absent
     * @return java model for a Section (found or created)
     */
    private Section findOrCreateSection(List<Section> sections, Long parentId, String name, String description, Long projectId, Long suiteId) {
        // New sections are added to the shared cache, so a later lookup with the same name and
        // parent reuses them instead of creating a duplicate in TestRail.
        Section section = findSection(sections, parentId,  name);
        if (section == null) {
            section = testRailApi.addSection(projectId, suiteId, name, description, parentId);
            sections.add(section);
        }
        return section;
    }

    private Section findDefaultSection(List<Section> sections, Long projectId, Long suiteId) {
        // The default section sits at the root and is created without a description.
        return findOrCreateSection(sections,null, DEFAULT_SECTION, null, projectId, suiteId);
    }

    /**
     * Gets section list and tries to find relative section by name
     * @param sections cached section list from TestRail
     * @param parentId parent section Id for the lookup
     * @param name section name
     * @return java model for a Section or null
     */
    private Section findSection(List<Section> sections, Long parentId, String name) {
        // A match needs both the exact name and the parent id; Objects.equals lets a null parent
        // match root sections, and the first match in cache order wins.
        for (Section s: sections) {
            if (Objects.equals(name, s.getName()) && Objects.equals(parentId, s.getParentId())) {
                return s;
            }
        }
        return null;
    }

    /**
     * Creates through the two-argument addCase, unlike the TestCaseActivity and Feature paths,
     * which pass ids.
     */
    private Case findOrCreateCase(List<Case> cases, Long parentId, String name) {
        Case testCase = findCase(cases, parentId,  name);
        if (testCase == null) {
            // Created cases join the cache for the same reason.
            testCase = testRailApi.addCase(name, parentId);
            cases.add(testCase);
        }
        return testCase;
    }

    /**
     * Gets cases list and tries to find relative case by name
     * @param cases cached cases from TestRail
     * @param parentId parent section Id
     * @param name case title
     * @return java model for a Case or null
     */
    private Case findCase(List<Case> cases, Long parentId, String name) {
        // Cases match by exact title and section id; with duplicate titles in one section the
        // first cached case is returned.
        for (Case c: cases) {
            if (Objects.equals(name, c.getTitle()) && Objects.equals(parentId, c.getSectionId())) {
                return c;
            }
        }
        return null;
    }

    /**
     * Each step becomes one TrStep whose content is its full name and a newline, followed by one
     * Markdown table row per data row.
     */
    private List<TrStep> convertSteps(List<Step> steps) {
        List<TrStep> result = new ArrayList<>();

        for (Step step: steps) {
            // Build markdown step content
            StringBuilder content = new StringBuilder(step.getFullName());
            content.append("\n");

            if (step.getRows() != null) {
                for (Step.Row row: step.getRows()) {
                    // Cells a and b render as | a | b | followed by a newline; a step with null
                    // rows gets only its name line.
                    content.append("| ").append(StringUtils.join(row.getCells(), " | ")).append(" |");
                    content.append("\n");
                }
            }

            // The step status goes through fromString, which throws IllegalArgumentException on an
            // unknown status.
            TrStep trStep = new TrStep(content.toString(), null, CaseStatus.fromString(step.getResult().getStatus()));
            result.add(trStep);
        }
        return result;
    }

    private String joinStepsArguments(List<Step> steps) {
        List<String> arguments = new ArrayList<>();

        for (Step step: steps) {
            if (step.getArguments() != null) {
                arguments.add(step.getArguments());
            }
        }

        if (!arguments.isEmpty()) {
            // Arguments "a" and "b" plus "c" give { "a" and "b", "c" }, which the replace turns
            // into { "a, b", "c" }; with no arguments the suffix is empty and the title is the
            // bare scenario name.
            String result = " { " + StringUtils.join(arguments, ", ") +  " }";
            return result.replace("\" and \"", ", ");
        }
        return "";
    }

    /**
     * The check is case-sensitive and looks only at the name, so a file named x.ZIP is parsed as a
     * single results file.
     */
    private boolean isZipFile(String filename) {
        return filename.endsWith(".zip");
    }

    private List<String> getZipContent(String filename) throws IOException {
        List<String> result = new ArrayList<>();
        // Entries are extracted under a relative source directory, resolved against the working
        // directory, and FileOutputStream overwrites files already there.
        File destDir = new File("source");
        byte[] buffer = new byte[1024];
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(filename))) {
            ZipEntry zipEntry = zis.getNextEntry();

            while (zipEntry != null) {
                // newFile rejects entries whose path resolves outside the source directory, and
                // that IOException aborts extraction.
                File newFile = newFile(destDir, zipEntry);

                // A directory entry is made as a folder; it is neither written nor parsed.
                if (zipEntry.isDirectory()) {
                    newFile.mkdirs();
                    zipEntry = zis.getNextEntry();
                    continue;
                }

                // Parent folders are created even when the archive lists no directory entry for
                // them.
                new File(newFile.getParent()).mkdirs();

                try (FileOutputStream fos = new FileOutputStream(newFile)) {
                    int len;
                    // read returns -1 at the end of the current entry, so each loop copies one
                    // entry in chunks of up to 1024 bytes.
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                }
                zipEntry = zis.getNextEntry();

                // Returned paths keep zip order.
                result.add(newFile.getPath());
            }
            zis.closeEntry();
        }

        return result;
    }

    private File newFile(File destinationDir, ZipEntry zipEntry) throws IOException {
        File destFile = new File(destinationDir, zipEntry.getName());

        String destDirPath = destinationDir.getCanonicalPath();
        String destFilePath = destFile.getCanonicalPath();

        // Appending the separator keeps a sibling such as /w/source2 from passing as inside
        // /w/source.
        if (!destFilePath.startsWith(destDirPath + File.separator)) {
            throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
        }

        return destFile;
    }
}
