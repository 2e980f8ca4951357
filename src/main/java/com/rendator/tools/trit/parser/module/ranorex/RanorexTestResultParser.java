/*
 * Turns Ranorex XML activity elements into parse events, one processItem call per XML event. Each
 * opening activity reads its type, result and durationms attributes. For each type it recognises,
 * it pushes a matching object onto the tags deque. Test suites, smart folders and test cases are
 * also queued at once, since their name, result and duration all sit on the start tag. Each
 * closing activity is passed to clearClosingTag, so the deque mirrors the current nesting, and
 * getLastSmartFolder searches it to find the parent of a test case.
 */
package com.rendator.tools.trit.parser.module.ranorex;

import com.rendator.tools.trit.parser.module.ranorex.model.EntryContainerActivity;
import com.rendator.tools.trit.parser.module.ranorex.model.FolderActivity;
import com.rendator.tools.trit.parser.module.ranorex.model.IterationContainerActivity;
import com.rendator.tools.trit.parser.module.ranorex.model.ModuleGroupContainerActivity;
import com.rendator.tools.trit.parser.module.ranorex.model.ReportItemActivity;
import com.rendator.tools.trit.parser.module.ranorex.model.RootActivity;
import com.rendator.tools.trit.parser.module.ranorex.model.SetupContainerActivity;
import com.rendator.tools.trit.parser.module.ranorex.model.SmartFolderActivity;
import com.rendator.tools.trit.parser.module.ranorex.model.TeardownContainerActivity;
import com.rendator.tools.trit.parser.module.ranorex.model.TestCaseActivity;
import com.rendator.tools.trit.parser.module.ranorex.model.TestModuleActivity;
import com.rendator.tools.trit.parser.module.ranorex.model.TestSuiteActivity;
import com.rendator.tools.trit.parser.module.ranorex.model.type.ResultType;
import com.rendator.tools.trit.parser.xml.XmlTestResultParseException;
import com.rendator.tools.trit.parser.xml.XmlTestResultParser;
import com.rendator.tools.trit.parser.xml.model.ParseEvent;

import java.util.Arrays;
import java.util.Deque;
import java.util.concurrent.BlockingQueue;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.XMLEvent;

/**
 * Parser for Ranorex XML test result format.
 */
public class RanorexTestResultParser extends XmlTestResultParser {

    @Override
    public String getId() {
        return "ranorex";
    }

    @Override
    public String getDescription() {
        return "Ranorex: Ranorex XML Files (& Similar)";
    }

    @Override
    protected void processItem(final BlockingQueue<ParseEvent> blockingQue, final Deque<ParseEvent> tags, final XMLEventReader xmlEventReader, final XMLEvent xmlEvent)
            throws XmlTestResultParseException {
        if (xmlEvent.isStartElement()) {
            final var startElement = xmlEvent.asStartElement();
            final var elementName = startElement.getName().getLocalPart();

            switch (elementName) {
                case "activity" -> {
                    // Every activity element must carry type, result and durationms attributes;
                    // durationms is kept as the raw attribute string.
                    final var type = startElement.getAttributeByName(new QName("type")).getValue();
                    final var result = ResultType.fromString(startElement.getAttributeByName(new QName("result")).getValue());
                    final var durationms = startElement.getAttributeByName(new QName("durationms")).getValue();

                    switch (type) {
                        case "root" -> {
                            // The root is only a nesting marker and is never queued.
                            tags.add(new RootActivity());
                        }
                        case "test-suite" -> {
                            final var name = startElement.getAttributeByName(new QName("testsuitename")).getValue();
                            final var testSuite = new TestSuiteActivity(name, durationms, result, null);
                            tags.add(testSuite);
                            // Unlike put, add does not wait for space: on a full bounded queue it
                            // throws IllegalStateException.
                            blockingQue.add(testSuite);
                        }
                        case "smart-folder" -> {
                            final var name = startElement.getAttributeByName(new QName("displayName")).getValue();
                            // This parentless folder is pushed unqueued when no tag is open or
                            // when the newest tag is some other kind of activity.
                            var smartFolder = new SmartFolderActivity(name, durationms, result, null);

                            if (tags.size() > 0) {
                                final var previousTag = tags.getLast();

                                // A folder is queued only directly under the root, a test suite or
                                // another smart folder. Example: root > test-suite > smart-folder
                                // A > smart-folder B queues A with a null parent and B with parent
                                // A.
                                if (previousTag instanceof RootActivity
                                        || previousTag instanceof TestSuiteActivity
                                        || previousTag instanceof SmartFolderActivity) {
                                    SmartFolderActivity parentFolder = null;

                                    // If the previous tag is a smart folder, use it as parent
                                    if (previousTag instanceof SmartFolderActivity) {
                                        parentFolder = (SmartFolderActivity) tags.getLast();
                                    }

                                    // The parent is passed through the constructor, so a new
                                    // object replaces the parentless one.
                                    smartFolder = new SmartFolderActivity(name, durationms, result, parentFolder);
                                    blockingQue.add(smartFolder);
                                }
                            }

                            tags.add(smartFolder);
                        }
                        case "test-case" -> {
                            final var name = startElement.getAttributeByName(new QName("displayName")).getValue();
                            var testCase = new TestCaseActivity(name, durationms, result, null);

                            if (tags.size() > 0) {
                                // The innermost open smart folder becomes the parent, even through
                                // other layers. For root > smart-folder A > test-module >
                                // test-case, the case gets parent A; with no smart folder open,
                                // the parent is null.
                                final var lastSmartFolder = getLastSmartFolder(tags);
                                testCase = new TestCaseActivity(name, durationms, result, lastSmartFolder);
                                blockingQue.add(testCase);
                            }

                            // Pushed even when nothing was queued, so the matching closing
                            // activity still has an entry to clear.
                            tags.add(testCase);
                        }
                        case "test-module" -> {
                            final var name = startElement.getAttributeByName(new QName("displayName")).getValue();
                            // Test modules stay on the deque for nesting but are never queued.
                            final var testModule = new TestModuleActivity(name, durationms, result);
                            tags.add(testModule);
                        }
                        case "iteration-container" -> {
                            // The container types below only hold a place in the deque so that
                            // closing tags stay balanced; types not listed here push nothing.
                            tags.add(new IterationContainerActivity());
                        }
                        case "setup-container" -> {
                            tags.add(new SetupContainerActivity());
                        }
                        case "reportitem" -> {
                            tags.add(new ReportItemActivity());
                        }
                        case "module-group" -> {
                            tags.add(new ModuleGroupContainerActivity());
                        }
                        case "teardown-container" -> {
                            tags.add(new TeardownContainerActivity());
                        }
                        case "folder" -> {
                            tags.add(new FolderActivity());
                        }
                        case "entry-container" -> {
                            tags.add(new EntryContainerActivity());
                        }
                    }
                }
            }
        }

        if (xmlEvent.isEndElement()) {
            final var endElement = xmlEvent.asEndElement();
            final var elementName = endElement.getName().getLocalPart();

            switch (elementName) {
                case "activity" -> {
                    // Nothing is queued on close. The list names all twelve classes pushed above,
                    // covering every kind of open activity.
                    clearClosingTag(tags, Arrays.asList(
                            RootActivity.class,
                            TestSuiteActivity.class,
                            SmartFolderActivity.class,
                            TestCaseActivity.class,
                            IterationContainerActivity.class,
                            TestModuleActivity.class,
                            SetupContainerActivity.class,
                            ReportItemActivity.class,
                            ModuleGroupContainerActivity.class,
                            TeardownContainerActivity.class,
                            FolderActivity.class,
                            EntryContainerActivity.class
                    ), xmlEvent);
                }
            }
        }
    }

    /**
     * Walks from the deque's tail, where tags.add puts the newest entry, towards the head and
     * returns the first smart folder found, which is the innermost open one. It returns null when
     * none is open, including on an empty deque.
     */
    private SmartFolderActivity getLastSmartFolder(final Deque<ParseEvent> tags) {
        final var iterator = tags.descendingIterator();

        while (iterator.hasNext()) {
            final var tag = iterator.next();

            if (tag instanceof SmartFolderActivity) {
                return (SmartFolderActivity) tag;
            }
        }

        return null;
    }
}
