/*
 * Implements TestRailApi over one APIClient, set up in the constructor with the server URL and
 * credentials. Each public method builds a request body (with json-simple, or with Jackson for
 * cases) and sends it through doGet or doPost, which time the call and log it in verbose mode. The
 * JSON reply is then mapped to Long ids or model objects. Every caught failure goes to
 * processException, which always throws: HTTP 401, 403 or 404 and unknown hosts become
 * WrongParameterException, and anything else becomes RuntimeException.
 */
package com.rendator.tools.trit.api.impl;

import com.rendator.tools.trit.WrongParameterException;
import com.rendator.tools.trit.api.TestRailApi;
import com.rendator.tools.trit.api.client.APIClient;
import com.rendator.tools.trit.api.client.APIException;
import com.rendator.tools.trit.api.model.Case;
import com.rendator.tools.trit.api.model.Result;
import com.rendator.tools.trit.api.model.Section;
import com.rendator.tools.trit.api.model.TrStep;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TestRailApiImpl implements TestRailApi {

    private static final Logger log = LoggerFactory.getLogger(TestRailApiImpl.class);

    private final APIClient client;

    private final boolean isVerbose;

    /**
     * One value serves as either a password or an API key; both go into the client's password
     * slot.
     */
    public TestRailApiImpl(String serverUrl, String user, String passwordOrApiKey, boolean isVerbose) {
        this.isVerbose = isVerbose;

        client = new APIClient(serverUrl);
        client.setUser(user);
        client.setPassword(passwordOrApiKey);
    }

    /**
     * Scans every project for an exact, case-sensitive name match, and the first match wins.
     * Errors throw through processException, so the final throw is reached only when no name
     * matches and null is never returned. A null projectName raises an NPE inside the try, which
     * becomes a RuntimeException.
     */
    @Override
    public Long getProjectIdByName(String projectName) {
        printIfVerbose("Getting project by name, name: " + projectName);

        try {
            // The casts assume a JSON array of objects; any other shape raises ClassCastException,
            // which the catch turns into a RuntimeException.
            JSONArray projects = (JSONArray) doGet("get_projects");
            for (Object projectObject : projects) {
                JSONObject project = (JSONObject) projectObject;
                String name = (String) project.get("name");
                if (projectName.equals(name)) {
                    // The cast works because json-simple parses JSON integers as Long.
                    Long projectId = (Long) project.get("id");
                    printIfVerbose("Project id: " + projectId);
                    return projectId;
                }
            }
        }
        catch (Exception e) {
            processException(e);
        }
        throw new WrongParameterException("please specify a valid project name");
    }

    /**
     * Unlike the project lookup, this returns null when no suite has the name, so callers must
     * handle a missing suite.
     */
    @Override
    public Long getTestSuiteIdByName(Long projectId, String suiteName) {
        printIfVerbose("Getting suite by name, name: " + suiteName + ", project id: " + projectId);
        Long suiteId = null;
        try {
            JSONArray testSuites = (JSONArray) doGet("get_suites/" + projectId);
            for (Object testSuiteObject : testSuites) {
                JSONObject testSuite = (JSONObject) testSuiteObject;
                String name = (String) testSuite.get("name");
                if (suiteName.equals(name)) {
                    suiteId = (Long) testSuite.get("id");
                    printIfVerbose("Suit id: " + suiteId);
                    return suiteId;
                }
            }
        }
        catch (Exception e) {
            processException(e);
        }
        return suiteId;
    }

    @Override
    public Long createTestSuite(Long projectId, String name, String description) {
        printIfVerbose("Creating test suite, project id: " + projectId + ", suite name: " + name + ", description: " + description);
        Long suiteId = null;
        try {
            JSONObject newTestSuite = new JSONObject();
            newTestSuite.put("name", name);
            newTestSuite.put("description", description);

            // The returned id is null only if the reply carries no "id" key, because failures
            // throw before the return.
            JSONObject testSuite = (JSONObject) doPost("add_suite/" + projectId, newTestSuite);
            suiteId = (Long) testSuite.get("id");
            printIfVerbose("Suite id: " + suiteId);
        }
        catch (Exception e) {
            processException(e);
        }
        return suiteId;
    }

    @Override
    public Long createTestRun(Long projectId, Long suiteId, String name, List<Long> caseIds) {
        printIfVerbose("Creating test run, project id: " + projectId + ", suite id: " + suiteId + ", name: " + name + ", case ids: " + caseIds);
        try {
            JSONObject newRun = new JSONObject();
            newRun.put("suite_id", suiteId);
            newRun.put("name", name);
            // With include_all false, the run contains only the listed case ids and not every case
            // in the suite.
            newRun.put("include_all", false);
            newRun.put("case_ids", caseIds);

            JSONObject createdRun = (JSONObject) doPost("add_run/" + projectId, newRun);
            Long runId = (Long) createdRun.get("id");
            printIfVerbose("Run id: " + runId);
            return runId;
        }
        catch (Exception e) {
            processException(e);
        }
        return null;
    }

    /**
     * Builds one entry per result with its step results (an empty array when there are none) and
     * posts them all in a single request. Each result and each step result needs a non-null
     * status. The JSON is built before the try, so an NPE here is not mapped by processException.
     */
    @Override
    public void addResultsForCases(Long runId, List<Result> results) {
        JSONArray a = new JSONArray();
        for (Result result : results) {
            JSONArray stepResults = new JSONArray();
                if (result.getStepResults() != null){
                for (Result.StepResult stepResult : result.getStepResults()){
                    JSONObject sr = new JSONObject();
                    sr.put("content", stepResult.getContent());
                    sr.put("status_id", stepResult.getStatus().getValue());
                    sr.put("expected", stepResult.getExpected());
                    stepResults.add(sr);
                }
            }
            JSONObject o = new JSONObject();
            o.put("case_id", result.getId());
            o.put("status_id", result.getStatus().getValue());
            o.put("comment", result.getComment());
            // The elapsed time is sent as the preformatted string from Result, not as a number.
            o.put("elapsed", result.getElapsedTimeString());
            // The key is sent for every case, with an empty array when there are no step results.
            o.put("custom_step_results", stepResults);
            a.add(o);
        }
        JSONObject payload = new JSONObject();
        payload.put("results", a);
        try {
            doPost("add_results_for_cases/" + runId, payload);
        } catch (Exception e) {
            processException(e);
        }
    }

    @Override
    public void closeTestRun(Long runId) {
        printIfVerbose("Closing test run, run id: " + runId);
        try {
            doPost("close_run/" + runId, new JSONObject());
        }
        catch (Exception e) {
            processException(e);
        }
    }

    @Override
    public Section[] getSections(Long projectId, Long suiteId) {
        printIfVerbose("Getting sections, project id: " + projectId + ", suite id: " + suiteId);
        try {
            // The suite filter goes straight into the path: project 3 and suite 7 give
            // "get_sections/3&suite_id=7".
            JSONArray response = (JSONArray) doGet("get_sections/" + projectId + "&suite_id=" + suiteId);
            // The array is sized to the reply and keeps its order, so an empty reply gives an
            // empty array, not null.
            Section[] sects = new Section[response.size()];
            for (int i = 0; i < response.size(); i++) {
                JSONObject o = (JSONObject) response.get(i);
                sects[i] = createSectionFromJSON(o);
            }
            return sects;
        }
        catch (Exception e) {
            processException(e);
        }
        return null;
    }

    @Override
    public Section addSection(Long projectId, Long suiteId, String sectionName, String description, Long parentId) {
        printIfVerbose("Adding new section, project id: " + projectId + ", suite id: " + suiteId + ", section name: " + sectionName + ", description: " + description + ", parent id: " + parentId);

        JSONObject newSection = new JSONObject();
        newSection.put("name", sectionName);
        newSection.put("description", description);
        newSection.put("suite_id", suiteId);

        // parent_id is sent only when given; otherwise the key is left out of the request.
        if(parentId != null) {
            newSection.put("parent_id", parentId);
        }

        try {
            JSONObject result = (JSONObject) doPost("add_section/" + projectId, newSection);
            return createSectionFromJSON(result);
        }
        catch (Exception e) {
            processException(e);
        }

        return null;
    }

    private Section createSectionFromJSON(JSONObject o){
        Long id = (Long) o.get("id");
        Long suiteId = (Long) o.get("suite_id");
        String name = (String) o.get("name");
        Long parentId = null;
        // A key that is present but holds JSON null still yields null, so both the absent and the
        // null case leave parentId null.
        if(o.containsKey("parent_id"))
            parentId = (Long) o.get("parent_id");
        return new Section(id, suiteId, name, parentId);
    }

    @Override
    public Case[] getCases(Long projectId, Long suiteId) {
        printIfVerbose("Getting cases, projectId: " + projectId + ", suiteId: " + suiteId);

        try {
            JSONArray response = (JSONArray) doGet("get_cases/" + projectId + "&suite_id=" + suiteId);
            Case[] cases = new Case[response.size()];
            for(int i = 0; i < response.size(); i++) {
                JSONObject o = (JSONObject) response.get(i);
                cases[i] = createCaseFromJson(o);
            }
            return cases;
        }
        catch (Exception e) {
            processException(e);
        }

        return null;
    }

    @Override
    public Case addCase(String title, Long sectionId) {
        return addCase(title, sectionId, null, null, null, null);
    }

    @Override
    public Case addCase(String title, Long sectionId, Long templateId, Long typeId, Long priorityId, List<TrStep> steps) {
        printIfVerbose("Adding new case, name: " + title);

        try {
            ObjectMapper mapper = new ObjectMapper();
            ObjectNode newCase =  mapper.createObjectNode();
            newCase.put("title", title);
            // Jackson writes null Longs as JSON nulls rather than omitting them, so the plain
            // addCase overload sends template_id, type_id and priority_id as null.
            newCase.put("template_id", templateId);
            newCase.put("type_id", typeId);
            newCase.put("priority_id", priorityId);
            // Steps are embedded as a POJO, written as a JSON array (or null) when the client prints
            // the node.
            newCase.putPOJO("custom_steps_separated", steps);
            // doPost receives a Jackson ObjectNode instead of a JSONObject, but the reply is still
            // read as a json-simple JSONObject.
            JSONObject response = (JSONObject) doPost("add_case/" + sectionId, newCase);
            Case createdCase = createCaseFromJson(response);
            printIfVerbose("Case id: " + createdCase.getId());
            return createdCase;
        }
        catch (Exception e) {
            processException(e);
        }

        return null;
    }

    @Override
    public String getTestRunLink(Long runId) {
        // Builds the link locally without sending any request: server URL S and run 12 give
        // "S/runs/view/12".
        return client.getServerUrl() + "/runs/view/" + runId;
    }

    private Case createCaseFromJson(JSONObject o){
        Long id = (Long) o.get("id");
        String title = (String) o.get("title");
        Long sectionId = (Long) o.get("section_id");
        // refs is null when the reply lacks the key or holds null for it.
        String refs = (String) o.get("refs");
        return new Case(id, title, sectionId, refs);
    }

    // always throws: maps API and network failures to user-facing exceptions
    private void processException(Exception exception) {

        if (exception instanceof APIException) {
            APIException apiException = (APIException) exception;

            // For example, a 500 response falls to the default branch and becomes a
            // RuntimeException wrapping the APIException.
            switch (apiException.getResponseCode()) {

                case 401:
                    throw new WrongParameterException("please provide valid credentials");

                case 403:
                    throw new WrongParameterException("please provide a valid TestRail server URL or check API is enabled under Administration > Site Settings > API");

                case 404:
                    throw new WrongParameterException("please provide a valid TestRail server URL");

                default:
                    throw new RuntimeException("Test Rail unable to retrieve data. Response code: " + apiException.getMessage(), exception);

            }
        } else if (exception instanceof UnknownHostException) {
            // Only an unresolvable host gets this message; other I/O errors, such as refused
            // connections, fall to the generic branch.
            throw new WrongParameterException("upload to TestRail failed due to a network error. Please make sure you have a connection and valid server URL then try again.");
        } else {
            throw new RuntimeException("Test Rail, unable to retrieve data.", exception);
        }

    }

    private Object doGet(String uri) throws IOException, APIException {
        printIfVerbose("Sending GET request. Uri: " + client.getUrl() + uri);
        long startNanoTime = System.nanoTime();
        Object result = client.sendGet(uri);
        long elapsedTime = System.nanoTime() - startNanoTime;
        // The nanosecond difference is truncated to whole milliseconds, then divided by 1000 for
        // seconds: 1,234,567,890 ns gives 1234 ms, then 1.234 secs.
        printIfVerbose("done in " + (double) TimeUnit.MILLISECONDS.convert(elapsedTime, TimeUnit.NANOSECONDS)/1000
            + " secs.");
        return result;
    }

    private Object doPost(String uri, Object data) throws IOException, APIException {
        // The body is logged through its toString, which prints JSON for both JSONObject and
        // ObjectNode, so verbose output shows the exact payload.
        printIfVerbose("Sending POST request. Uri: " + client.getUrl() + uri + ", data: " + data);
        long startNanoTime = System.nanoTime();
        Object result = client.sendPost(uri, data);
        long elapsedTime = System.nanoTime() - startNanoTime;
        printIfVerbose("done in " + (double) TimeUnit.MILLISECONDS.convert(elapsedTime, TimeUnit.NANOSECONDS)/1000
            + " secs.");
        return result;
    }

    /**
     * Messages go out at info level only when verbose mode was set in the constructor; otherwise
     * they are dropped.
     */
    private void printIfVerbose(String message) {
        if (isVerbose) {
            log.info(message);
        }
    }
}
