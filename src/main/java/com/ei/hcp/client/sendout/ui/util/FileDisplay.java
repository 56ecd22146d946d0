package com.ei.hcp.client.sendout.ui.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.swt.program.Program;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes a file fetched from the service and asks the desktop to open it with the program
 * registered for its extension (e.g. the PDF viewer).
 */
public class FileDisplay
{
	private static Logger _log = LoggerFactory.getLogger(FileDisplay.class);

	/**
	 * Writes the bytes to the named file (a relative name lands in the working directory and
	 * replaces any earlier file of that name), then opens it. Must run on the UI thread, since SWT
	 * looks up the program through the current display. When no program is registered for the
	 * extension the file is only written and that is logged.
	 */
	public static void showFile(String name, byte[] bytes) throws FileNotFoundException, IOException
	{
		File file = new File(name);

		// Creates the file, or empties an existing one before writing.
		FileOutputStream fos = new FileOutputStream(file);
		try
		{
			fos.write(bytes);
		}
		finally
		{
			// Closed even when the write fails. The exception still reaches the caller, and
			// nothing is opened.
			fos.close();
		}
		_log.debug("Wrote {} bytes to {}", bytes.length, file.getAbsolutePath());

		// The extension keeps its dot, so "report.pdf" is looked up as ".pdf". A name without a
		// dot gets no program.
		int dot = name.lastIndexOf('.');
		Program program = dot < 0 ? null : Program.findProgram(name.substring(dot));
		if (program != null)
		{
			_log.debug("Opening {} with {}", file.getAbsolutePath(), program.getName());
			// Gets the absolute path, so a relative name resolves against the working directory.
			program.execute(file.getAbsolutePath());
		}
		else
		{
			_log.info("No program is registered to open {}; the file was written only", file.getAbsolutePath());
		}
	}
}
