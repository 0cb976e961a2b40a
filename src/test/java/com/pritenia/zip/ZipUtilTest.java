/*
 * Tests a command-line zip tool through its main method, which takes a source folder, an archive
 * path and a number. Each test builds files in a fresh JUnit temporary folder, runs the tool, and
 * reads the archive back with ZipFile to compare entry names, contents and a modification time.
 * The wrong-argument test runs the tool in a child JVM to check its error text and exit status.
 */
package com.pritenia.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

// The call with 1 runs before the one with 0, so a prefix kept from an earlier call shows.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ZipUtilTest {

	/**
	 * A whole, even number of seconds, so zip's two-second time precision keeps it intact for the
	 * check on b.txt.
	 */
	private static final long TIME = 1600000000000L;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	// Zips docs/top.txt, docs/a/b.txt and the empty docs/a/empty; returns entry names and contents.
	private Map<String, String> zipDocs(String number) throws Exception {
		File docs = tmp.newFolder("docs");
		// mkdirs also creates docs/a, which the write of a/b.txt below needs.
		new File(docs, "a/empty").mkdirs();
		Files.write(new File(docs, "top.txt").toPath(), "top".getBytes());
		File b = Files.write(new File(docs, "a/b.txt").toPath(), "b".getBytes()).toFile();
		b.setLastModified(TIME);
		// The archive sits in the temporary root, outside docs, so it is not zipped into itself.
		File zip = new File(tmp.getRoot(), "docs.zip");
		zipUtil.main(new String[] {docs.getPath(), zip.getPath(), number});
		Map<String, String> entries = new TreeMap<String, String>();
		ZipFile zf = new ZipFile(zip);
		for (ZipEntry e : Collections.list(zf.entries())) {
			// Directory entries have size 0, so they map to an empty string, as in
			// "docs/a/empty/=".
			byte[] data = new byte[(int) e.getSize()];
			new DataInputStream(zf.getInputStream(e)).readFully(data);
			entries.put(e.getName(), new String(data));
			if (e.getName().endsWith("b.txt")) {
				assertEquals(TIME, e.getTime());
			}
		}
		zf.close();
		return entries;
	}

	@Test
	public void a_oneUnderFolderName() throws Exception {
		assertEquals("{docs/a/b.txt=b, docs/a/empty/=, docs/top.txt=top}", zipDocs("1").toString());
	}

	@Test
	public void b_otherNumberRelativeNames() throws Exception {
		assertEquals("{a/b.txt=b, a/empty/=, top.txt=top}", zipDocs("0").toString());
	}

	@Test
	public void b_emptyFolderEmptyArchive() throws Exception {
		File zip = new File(tmp.getRoot(), "empty.zip");
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		// Stderr is captured to prove an empty folder prints nothing, and is restored before
		// asserting.
		System.setErr(new PrintStream(err));
		zipUtil.main(new String[] {tmp.newFolder("empty").getPath(), zip.getPath(), "0"});
		System.setErr(stderr);
		assertEquals("", err.toString());
		assertEquals(0, new ZipFile(zip).size());
	}

	@Test
	public void c_wrongArgumentCount() throws Exception {
		// A separate JVM lets exit status 1 be checked without ending this test run.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), zipUtil.class.getName(), "docs", "docs.zip").start();
		// The "\\A" delimiter makes next() return the whole error stream as one token.
		String err = new Scanner(p.getErrorStream()).useDelimiter("\\A").next();
		assertTrue(err, err.contains("Pass valid arguments - path & zip file name"));
		assertEquals(1, p.waitFor());
	}
}
