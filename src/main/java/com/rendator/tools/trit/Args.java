/*
 * Holds the parsed command line. JCommander fills the annotated fields by reflection, matching the
 * switch strings in the nested Switches class, while App.parse sets the two unannotated fields
 * itself. String fields stay null when their switch is absent. Boolean switches take no value and
 * become true when present. Setters allow values to be assigned without parsing, and other code
 * reads everything through the getters.
 */
package com.rendator.tools.trit;

import com.beust.jcommander.Parameter;

import java.util.ArrayList;
import java.util.List;

public class Args {

    @Parameter(names = Switches.TEST_RESULT_FORMAT,
        description = "test result format. Supported formats = JUnit(junit), Cucumber(cucumber), Ranorex HTML(ranorex)")
    private String testResultFormat;

    @Parameter(names = Switches.FILE_PATH,
        description = "test results file path")
    private String file;

    @Parameter(names = Switches.SERVER_NAME,
        description = "server name")
    private String serverName;

    @Parameter(names = Switches.PROJECT_NAME,
        description = "name of project the Test Run should be created under")
    private String projectName;

    @Parameter(names = Switches.TEST_RUN_TITLE,
        description = "title of Test Run to be created in TestRail")
    private String testRunTitle;

    @Parameter(names = Switches.USER,
        description = "username")
    private String userName;

    /**
     * Holds the secret to be used as the password, just as apiKey holds the API key.
     * TestRailApiImpl takes one value for either in its passwordOrApiKey argument.
     */
    @Parameter(names = Switches.PASSWORD,
        description = "password")
    private String password;

    @Parameter(names = Switches.API_KEY,
        description = "API key")
    private String apiKey;

    @Parameter(names = Switches.VERBOSE,
        description = "verbose mode. Output all API calls and their results")
    private boolean verboseMode;

    @Parameter(names = Switches.HELP,
        description = "print help and quit")
    private boolean printHelp;

    /**
     * A null location leads CredentialsFileManager to fall back to its default file name when the
     * value is passed on.
     */
    @Parameter(names = Switches.CREDENTIALS_FILE_LOCATION,
        description = "credentials file location")
    private String credentialsFile;

    @Parameter
    private List<String> unknownParameters = new ArrayList<>();

    /**
     * Not bound to any switch; App.parse sets it to true only when the argument array is null or
     * empty.
     */
    private boolean isPrintCopyright;

    /**
     * Counts the raw tokens, switch values included: "-m junit -f r.xml" gives 4. It stays 0 when
     * there are no arguments.
     */
    private int totalParameters;

    public String getTestResultFormat() {
        return testResultFormat;
    }

    public String getFile() {
        return file;
    }

    public String getServerName() {
        return serverName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getTestRunTitle() {
        return testRunTitle;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getApiKey() {
        return apiKey;
    }

    public boolean isVerboseMode() {
        return verboseMode;
    }

    public boolean isPrintHelp() {
        return printHelp;
    }

    public String getCredentialsFile() {
        return credentialsFile;
    }

    public List<String> getUnknownParameters() {
        return unknownParameters;
    }

    public boolean isPrintCopyright() {
        return isPrintCopyright;
    }

    public int getTotalParameters() {
        return totalParameters;
    }

    public void setTestResultFormat(String testResultFormat) {
        this.testResultFormat = testResultFormat;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setTestRunTitle(String testRunTitle) {
        this.testRunTitle = testRunTitle;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setVerboseMode(boolean verboseMode) {
        this.verboseMode = verboseMode;
    }

    public void setPrintHelp(boolean printHelp) {
        this.printHelp = printHelp;
    }

    public void setCredentialsFile(String credentialsFile) {
        this.credentialsFile = credentialsFile;
    }

    /**
     * Replaces the list wholesale, so the getter returns whatever list was passed here, even null.
     */
    public void setUnknownParameters(List<String> unknownParameters) {
        this.unknownParameters = unknownParameters;
    }

    public void setPrintCopyright(boolean isPrintCopyright) {
        this.isPrintCopyright = isPrintCopyright;
    }

    public void setTotalParameters(int totalParameters) {
        this.totalParameters = totalParameters;
    }

    public static final class Switches {
        public static final String TEST_RESULT_FORMAT = "-m";
        public static final String FILE_PATH = "-f";
        public static final String SERVER_NAME = "-s";
        public static final String PROJECT_NAME = "-pr";
        public static final String TEST_RUN_TITLE = "-t";
        public static final String VERBOSE = "-v";
        public static final String HELP = "-h";
        public static final String CREDENTIALS_FILE_LOCATION = "-c";
        public static final String USER = "-u";
        public static final String PASSWORD = "-pw";
        public static final String API_KEY = "-k";
    }
}
