/*
 * Tests readXml and callCmd from Utils against real files in a temporary folder.
 */
package com.lanlevik;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readXmlGivesTheVersionOrNothing() throws Exception {
		// Relies on update/update.xml under the working directory holding version 1.3.0.0.
		assertEquals("1.3.0.0", new Utils().readXml("update/update.xml"));
		assertEquals("", new Utils().readXml(new File(folder.getRoot(), "missing.xml").getPath()));
		File noVersion = folder.newFile("other.xml");
		Files.writeString(noVersion.toPath(), "<update/>");
		assertEquals("", new Utils().readXml(noVersion.getPath()));
	}

	@Test
	public void callCmdWaitsForTheCommandToEnd() throws Exception {
		File done = new File(folder.getRoot(), "done");
		File script = folder.newFile("slow.sh");
		Files.writeString(script.toPath(), "#!/bin/sh\nsleep 1\necho finished\ntouch '" + done + "'\n");
		script.setExecutable(true);
		// The script sleeps one second before touching done, so the file exists only if callCmd
		// waited for the process to end.
		new Utils().callCmd(script.getPath());
		assertTrue(done.exists());
	}
}
