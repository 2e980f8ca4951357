/*
 * Operations the tool needs against a TestRail server: looking up projects and suites by name,
 * creating suites, runs, sections and cases, uploading results in bulk, closing a run and building
 * a run's web link. Ids are boxed Longs.
 */
package com.rendator.tools.trit.api;

import com.rendator.tools.trit.api.model.Case;
import com.rendator.tools.trit.api.model.Result;
import com.rendator.tools.trit.api.model.Section;
import com.rendator.tools.trit.api.model.TrStep;

import java.util.List;

public interface TestRailApi {

    Long getProjectIdByName(String projectName);

    Long getTestSuiteIdByName(Long projectId, String suiteName);

    Long createTestSuite(Long projectId, String name, String description);

    Long createTestRun(Long projectId, Long suiteId, String name, List<Long> caseIds);

    void addResultsForCases(Long runId, List<Result> results);

    void closeTestRun(Long runId);

    Section[] getSections(Long projectId, Long suiteId);

    Section addSection(Long projectId, Long suiteId, String name, String description, Long parentId);

    Case[] getCases(Long projectId, Long suiteId);

    /**
     * Shorthand for the full overload, with the template, type, priority and steps all left null.
     */
    Case addCase(String title, Long sectionId);

    Case addCase(String title, Long sectionId, Long templateId, Long typeId, Long priorityId, List<TrStep> trSteps);

    String getTestRunLink(Long runId);
}
