// Stand-in for the remote sendout service's guide renderer: writes the small PDFs the stand-in guide service hands out.
package com.ei.standin.pdf;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * A plain A4 text document: a title, headings and lines, wrapped to the page width and continued
 * on new pages as needed. A colour guide draws its title bar and headings in colour, a greyscale
 * guide in black and grey. Build it with the methods below, then take {@link #toBytes()} once.
 */
public class GuidePdf {

	private static final float MARGIN = 40f;
	private static final float TEXT_SIZE = 9f;
	private static final float HEADING_SIZE = 11f;
	private static final float TITLE_SIZE = 15f;

	private final PDType1Font regular = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
	private final PDType1Font bold = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
	private final PDDocument document = new PDDocument();
	private final boolean colour;
	private PDPageContentStream content;
	private float y;

	public GuidePdf(String title, boolean colour) {
		this.colour = colour;
		PDDocumentInformation info = document.getDocumentInformation();
		info.setTitle(clean(title));
		info.setProducer("Stand-in sendout service");
		info.setCreationDate(Calendar.getInstance());
		try {
			newPage();
			float width = PDRectangle.A4.getWidth() - 2 * MARGIN;
			if (colour) {
				content.setNonStrokingColor(0.10f, 0.30f, 0.65f);
			} else {
				content.setNonStrokingColor(0.55f, 0.55f, 0.55f);
			}
			content.addRect(MARGIN, y - 6f, width, TITLE_SIZE + 10f);
			content.fill();
			content.setNonStrokingColor(1f, 1f, 1f);
			write(bold, TITLE_SIZE, clean(title), MARGIN + 6f, y);
			y -= TITLE_SIZE + 16f;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A bold heading, e.g. one per race. */
	public GuidePdf heading(String text) {
		y -= 4f;
		try {
			if (colour) {
				content.setNonStrokingColor(0.65f, 0.10f, 0.10f);
			} else {
				content.setNonStrokingColor(0f, 0f, 0f);
			}
			for (String part : wrap(bold, HEADING_SIZE, clean(text))) {
				ensureSpace(HEADING_SIZE + 4f);
				write(bold, HEADING_SIZE, part, MARGIN, y);
				y -= HEADING_SIZE + 4f;
			}
			content.setNonStrokingColor(0f, 0f, 0f);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return this;
	}

	/** A line of text, wrapped when it is wider than the page. */
	public GuidePdf line(String text) {
		try {
			content.setNonStrokingColor(0f, 0f, 0f);
			for (String part : wrap(regular, TEXT_SIZE, clean(text))) {
				ensureSpace(TEXT_SIZE + 3f);
				write(regular, TEXT_SIZE, part, MARGIN + 8f, y);
				y -= TEXT_SIZE + 3f;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return this;
	}

	/** The finished PDF. */
	public byte[] toBytes() {
		try {
			content.close();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			document.save(out);
			document.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void write(PDType1Font font, float size, String text, float x, float atY) throws IOException {
		content.beginText();
		content.setFont(font, size);
		content.newLineAtOffset(x, atY);
		content.showText(text);
		content.endText();
	}

	private void ensureSpace(float needed) throws IOException {
		if (y - needed < MARGIN) {
			content.close();
			newPage();
		}
	}

	private void newPage() throws IOException {
		PDPage page = new PDPage(PDRectangle.A4);
		document.addPage(page);
		content = new PDPageContentStream(document, page);
		y = PDRectangle.A4.getHeight() - MARGIN - TITLE_SIZE;
	}

	/** Splits the text at spaces so that each part fits the width of the page. */
	private List<String> wrap(PDType1Font font, float size, String text) throws IOException {
		float width = PDRectangle.A4.getWidth() - 2 * MARGIN - 8f;
		List<String> parts = new ArrayList<String>();
		StringBuilder current = new StringBuilder();
		for (String word : text.split(" ")) {
			String candidate = current.length() == 0 ? word : current + " " + word;
			if (current.length() > 0 && font.getStringWidth(candidate) / 1000f * size > width) {
				parts.add(current.toString());
				current = new StringBuilder(word);
			} else {
				current = new StringBuilder(candidate);
			}
		}
		parts.add(current.toString());
		return parts;
	}

	/** Keeps the characters the standard fonts can show (printable Latin-1); others become '?'. */
	private static String clean(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (c == '\t' || c == '\n' || c == '\r') {
				sb.append(' ');
			} else if ((c >= 32 && c < 127) || (c >= 160 && c <= 255)) {
				sb.append(c);
			} else {
				sb.append('?');
			}
		}
		return sb.toString();
	}
}
