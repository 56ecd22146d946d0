package com.ei.hcp.client.sendout.tests;

import com.ei.hcp.client.sendout.ui.application.Application;
import com.ei.hcp.remoting.api.GuideService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Helpers of the guide tests: driving the guide choosers, the stand-in's calls since a mark, the
 * files the handlers write to the working directory, and the text of a PDF.
 */
final class GuideSupport {

	/**
	 * The chooser titles the dialogs are found by.
	 */
	static final String MULTI_OR_GOOD_THINGS = "Date, Competitor Type, Multi Meeting or GoodThings";
	static final String MULTI = "Date, Competitor Type, Meetings";
	static final String SINGLE = "Date, Competitor Type, Meeting";

	private GuideSupport() {
	}

	static GuideService guides() {
		return Application.getServiceProxy().getGuideService();
	}

	/** Runs the command as its menu entry does and returns its chooser (today's date). */
	static Shell open(String commandId, String chooserTitle) {
		UI.executeCommand(commandId);
		return UI.shell(chooserTitle);
	}

	/** Picks the competitor type, then the meetings (a list, or the meeting combo), and presses OK. */
	static void choose(Shell chooser, String type, String... meetings) {
		List<Combo> combos = UI.all(chooser, Combo.class);
		UI.select(combos.get(0), type);
		List<org.eclipse.swt.widgets.List> lists = UI.all(chooser, org.eclipse.swt.widgets.List.class);
		// A chooser without a list picks a single meeting from its second combo.
		if (lists.isEmpty()) {
			UI.select(combos.get(1), meetings[0]);
		} else if (meetings.length > 0) {
			org.eclipse.swt.widgets.List list = lists.get(0);
			UI.run(() -> {
				list.setSelection(meetings);
				// setSelection passes over names the list lacks, so the count shows whether any
				// given name was missing.
				if (list.getSelectionCount() != meetings.length) {
					throw new AssertionError(Arrays.toString(meetings) + " not all in " + Arrays.toString(list.getItems()));
				}
				UI.fire(list, SWT.Selection);
			});
			UI.settle();
		}
	}

	static void tickGoodThings(Shell chooser) {
		for (Button button : UI.all(chooser, Button.class)) {
			// The first check box is taken as the Good Things box.
			if ((UI.sync(() -> button.getStyle()) & SWT.CHECK) != 0) {
				UI.click(button);
				return;
			}
		}
		throw new AssertionError("No Good Things check box");
	}

	static void ok(Shell chooser) {
		Button ok = UI.button(chooser, "OK");
		// Fails here with a clear message, rather than waiting on a chooser that does not close.
		if (!UI.sync(() -> ok.isEnabled())) {
			throw new AssertionError("OK is disabled");
		}
		UI.click(ok);
		UI.waitClosed(chooser);
	}

	/** Waits for the error dialog with this title, closes it and returns its text. */
	static String closeError(String title) {
		Shell dialog = UI.shell(title);
		StringBuilder text = new StringBuilder();
		for (Label label : UI.all(dialog, Label.class)) {
			text.append(UI.sync(() -> label.getText())).append('\n');
		}
		UI.click(UI.button(dialog, "OK"));
		UI.waitClosed(dialog);
		return text.toString();
	}

	/** Lets the handler run to its end: a UI runnable runs only once the handler has returned. */
	static void handlerDone() {
		UI.settle();
		UI.settle();
	}

	static int mark() {
		// The number of calls recorded so far; calls(mark, ...) returns only those after it.
		return calls(0).size();
	}

	/** The calls recorded after the mark that start with the prefix. */
	static List<String> calls(int mark, String prefix) {
		List<String> result = new ArrayList<String>();
		for (String line : calls(mark)) {
			if (line.startsWith(prefix)) {
				result.add(line);
			}
		}
		return result;
	}

	private static List<String> calls(int mark) {
		List<String> lines = new ArrayList<String>(Arrays.asList(UI.standInCalls().split("\n")));
		// "".split("\n") gives one empty string, so an empty record would count as one call
		// without this.
		lines.removeIf(String::isEmpty);
		// A mark past the current count gives an empty list instead of an exception.
		return lines.subList(Math.min(mark, lines.size()), lines.size());
	}

	/** Waits for a call after the mark starting with the prefix. */
	static void waitForCall(int mark, String prefix) {
		UI.waitFor(() -> !calls(mark, prefix).isEmpty(), "a call " + prefix);
	}

	/** Today as the guide and video sheet file names start (yyyyMMdd). */
	static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/** A file of the working directory the handlers write to. */
	static File file(String name) {
		return new File(name).getAbsoluteFile();
	}

	static void deleteFiles(String prefix) {
		// The absolute form of "." has the working directory as its parent. listFiles gives null
		// if that directory cannot be read.
		File[] files = file(".").getParentFile().listFiles();
		for (File file : files == null ? new File[0] : files) {
			if (file.getName().startsWith(prefix)) {
				file.delete();
			}
		}
	}

	static String pdfText(File file) {
		try {
			return pdfText(Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The PDF as Latin-1 text with its deflated streams (page content, object streams) inflated and
	 * the brackets of its strings unescaped.
	 */
	static String pdfText(byte[] pdf) {
		// Latin-1 maps each byte to one char, so string indices equal the byte offsets setInput
		// takes.
		String raw = new String(pdf, StandardCharsets.ISO_8859_1);
		StringBuilder text = new StringBuilder(raw);
		int at = 0;
		while ((at = raw.indexOf("stream", at)) >= 0) {
			int start = at + "stream".length();
			// Skips the end of line after "stream", CRLF or LF, so inflating starts at the first
			// data byte.
			start += raw.startsWith("\r\n", start) ? 2 : raw.startsWith("\n", start) ? 1 : 0;
			int end = raw.indexOf("endstream", start);
			if (end < 0) {
				break;
			}
			Inflater inflater = new Inflater();
			// The slice may include the end of line before "endstream"; inflate stops at the end
			// of the deflated data.
			inflater.setInput(pdf, start, end - start);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			try {
				int n;
				while ((n = inflater.inflate(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} catch (DataFormatException e) {
				// not a deflated stream
			}
			// Frees the inflater's native memory, which is not tied to garbage collection.
			inflater.end();
			// Inflated text is appended after the raw text, so a search matches either.
			text.append(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
			// The search resumes past "endstream", so the "stream" inside it is not taken as a new
			// stream.
			at = end + "endstream".length();
		}
		// PDF strings escape brackets, so "\(" becomes "(" and the assertions can match plain
		// text.
		return text.toString().replace("\\(", "(").replace("\\)", ")");
	}
}
