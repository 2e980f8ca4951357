/*
 * Checks that App.main puts every result file inside a zip into one run, and that uploads given no
 * -u or -pw fall back to credentials saved by an earlier call with -c, either in the default file
 * or in a named one.
 */
package com.rendator.tools.trit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

class ZipAndSavedCredentialsTest extends StubbedTest {

    @Test
    void everyFileOfAZipGoesIntoOneRun() throws IOException {
        Path zip = dir.resolve("results.zip");
        try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
            // A directory entry sits beside the two files; the sections asserted below come only
            // from the .xml entries, in the order they were written.
            out.putNextEntry(new ZipEntry("nightly/"));
            for (String name : List.of("first", "second")) {
                out.putNextEntry(new ZipEntry("nightly/" + name + ".xml"));
                out.write(JUnitUploadTest.RESULTS.replace("Test<", name + "<").getBytes(StandardCharsets.UTF_8));
            }
        }

        upload("junit", zip, "Zip", "-u", USER, "-pw", SECRET);

        assertEquals(List.of("Loginfirst", "Cartfirst", "Loginsecond", "Cartsecond"), stored("sections", "name"));
        assertEquals(List.of("1", "1", "2", "3", "3", "4"), stored("cases", "section_id"));
        assertEquals(List.of("[1,2,4,5]"), stored("runs", "case_ids"));
        assertEquals(List.of("1", "5", "1", "5"), stored("results", "status_id"));
    }

    @Test
    void anUploadWithoutCredentialsUsesTheSavedOnes() throws IOException {
        // A relative path, so the file lands in the working directory and not in the temp dir; the
        // finally block removes it however the test ends.
        Path saved = Path.of("testrail-credentials");
        Path file = write("junitResult.xml", JUnitUploadTest.RESULTS);
        try {
            Files.deleteIfExists(saved);
            // Before any credentials are saved, an upload without them stops at the username
            // check.
            assertTrue(upload("junit", file, "None").contains("please provide a valid Username"));

            run("-u", USER, "-pw", SECRET, "-c", saved.toString());
            upload("junit", file, "Password");
            run("-u", USER, "-k", SECRET, "-c", saved.toString());
            upload("junit", file, "Key");
            Path named = dir.resolve("named-credentials");
            run("-u", USER, "-pw", SECRET, "-c", named.toString());
            upload("junit", file, "Named", "-c", named.toString());

            assertEquals(List.of("Password", "Key", "Named"), stored("runs", "name"));
            // The same file is uploaded three times, so this is two results per run.
            assertEquals(6, stored("results").size());
        } finally {
            Files.deleteIfExists(saved);
        }
    }
}
