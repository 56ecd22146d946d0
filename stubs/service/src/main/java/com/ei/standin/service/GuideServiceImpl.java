// Stand-in for the remote guide (GUG) service: builds meeting, Good Things, video sheet and quaddie PDFs from the store.
package com.ei.standin.service;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.ExoticMeetingSelectionType;
import com.ei.hcp.GuideColour;
import com.ei.hcp.GuideContent;
import com.ei.hcp.GuideFormat;
import com.ei.hcp.GuideMarket;
import com.ei.hcp.GuideType;
import com.ei.hcp.UploadResultCode;
import com.ei.hcp.remoting.api.GuideService;
import com.ei.hcp.remoting.dto.GeneralGuideMetadataDTO;
import com.ei.hcp.remoting.dto.MeetingGuideMetadataDTO;
import com.ei.standin.pdf.GuidePdf;
import com.ei.standin.store.Store;
import com.ei.standin.store.Store.Competitor;
import com.ei.standin.store.Store.Meeting;
import com.ei.standin.store.Store.Quaddie;
import com.ei.standin.store.Store.QuaddieLeg;
import com.ei.standin.store.Store.Race;
import com.ei.standin.store.Store.Runner;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Each generate call builds a small PDF from the store's data, keeps it under the key of what was
 * asked for (replacing the one before) and returns its metadata with a new id. A get returns the
 * PDF last generated under that key, or an empty array. An upload answers OK only when that guide
 * was generated, otherwise GUIDE_NOT_FOUND. Keys:
 * <ul>
 * <li>meeting guides: meeting id, colour, format and content (STANDARD when none is given);</li>
 * <li>general guides: type, date, colour, format and market ("no market" is its own key, stored
 * only by a generate without market);</li>
 * <li>video sheets: meeting id and short or long; exotic guides: meeting id.</li>
 * </ul>
 */
public class GuideServiceImpl implements GuideService {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
	/** The market whose prices a guide without market prints: the service's own (GiddyUp) price. */
	private static final String OWN_MARKET = "GU";

	private final Store _store;

	public GuideServiceImpl(Store store) {
		_store = store;
	}

	// ---------------- meeting guides ----------------

	@Override
	public MeetingGuideMetadataDTO generateGuideForMeeting(long meetingId, GuideColour guideColour, GuideFormat guideFormat, String username) {
		return generateGuideForMeeting(meetingId, guideColour, guideFormat, GuideContent.STANDARD, username);
	}

	@Override
	public MeetingGuideMetadataDTO generateGuideForMeeting(long meetingId, GuideColour guideColour, GuideFormat guideFormat,
			GuideContent guideContent, String username) {
		synchronized (_store) {
			Meeting meeting = meeting(meetingId);
			GuideContent content = guideContent == null ? GuideContent.STANDARD : guideContent;
			boolean longFormat = guideFormat == GuideFormat.PDF_LONG;
			boolean prices = content == GuideContent.PRICES;

			GuidePdf pdf = new GuidePdf(meeting.description + " " + DAY.format(meeting.date) + " - Form guide", guideColour == GuideColour.COLOUR);
			pdf.line(meeting.type + " meeting, " + guideColour + " " + guideFormat + " " + content + " guide");
			for (Race race : meeting.races) {
				pdf.heading(raceHeading(race));
				for (Runner runner : race.runners) {
					StringBuilder line = new StringBuilder().append(runner.fieldNumber).append(". ").append(runnerName(runner));
					if (runner.scratched) {
						pdf.line(line.append("  SCRATCHED").toString());
						continue;
					}
					if (runner.startPosition != null) {
						line.append("  (").append(meeting.type == CompetitorType.GREYHOUND ? "box " : "barrier ").append(runner.startPosition).append(")");
					}
					line.append("  rating ").append(runner.rating != null ? runner.rating : runner.baselineRating);
					if (longFormat) {
						line.append("  best ").append(bestTime(runner, race.distance));
						if (runner.daysSinceLastRace != null) {
							line.append("  last start ").append(runner.daysSinceLastRace).append(" days");
						}
					}
					if (prices && runner.odds != null) {
						line.append("  $").append(price(runner.odds));
					}
					pdf.line(line.toString());
					if (longFormat && !runner.lacksComment()) {
						pdf.line("      " + runnerComment(runner));
					}
				}
			}
			store(meetingKey(meetingId, guideColour, guideFormat, content), pdf);
			long id = _store.nextId();
			_store.record("generateGuideForMeeting meeting=" + meetingId + " colour=" + guideColour + " format=" + guideFormat
					+ " content=" + content + " guide=" + id + " user=" + username);
			return new MeetingGuideMetadataDTO(id, meetingId, guideColour, guideFormat, content, username, new Date());
		}
	}

	@Override
	public byte[] getGuideForMeeting(long meetingId, GuideColour guideColour, GuideFormat guideFormat) {
		return getGuideForMeeting(meetingId, guideColour, guideFormat, GuideContent.STANDARD);
	}

	@Override
	public byte[] getGuideForMeeting(long meetingId, GuideColour guideColour, GuideFormat guideFormat, GuideContent guideContent) {
		synchronized (_store) {
			return fetch(meetingKey(meetingId, guideColour, guideFormat, guideContent == null ? GuideContent.STANDARD : guideContent));
		}
	}

	@Override
	public UploadResultCode uploadGuideForMeeting(long meetingId, GuideColour guideColour, GuideFormat guideFormat, String username) {
		synchronized (_store) {
			UploadResultCode result = uploadResult(meetingKey(meetingId, guideColour, guideFormat, GuideContent.STANDARD));
			_store.record("uploadGuideForMeeting meeting=" + meetingId + " colour=" + guideColour + " format=" + guideFormat
					+ " result=" + result + " user=" + username);
			return result;
		}
	}

	// ---------------- general (Good Things) guides ----------------

	@Override
	public GeneralGuideMetadataDTO generateGeneralGuide(GuideColour guideColour, GuideFormat guideFormat, GuideType guideType,
			String username, org.joda.time.LocalDate date, GuideMarket guideMarket) {
		synchronized (_store) {
			LocalDate day = Store.toLocalDate(date);
			String suffix = guideMarket == null ? OWN_MARKET : _store.guideMarketSuffixes.get(guideMarket);
			GuidePdf pdf = new GuidePdf("Good Things " + DAY.format(day) + (guideMarket == null ? "" : " - " + guideMarket),
					guideColour == GuideColour.COLOUR);
			pdf.line(guideType + " guide, " + guideColour + " " + guideFormat + ", prices " + (guideMarket == null ? "GU" : guideMarket.name()));
			int count = 0;
			for (Meeting meeting : _store.meetingsOn(day)) {
				for (Race race : meeting.races) {
					Runner goodThing = race.goodThingRunnerId == null ? null : race.runner(race.goodThingRunnerId);
					if (goodThing == null) {
						continue;
					}
					count++;
					pdf.heading(raceHeading(race));
					pdf.line("Good Thing: " + goodThing.fieldNumber + ". " + runnerName(goodThing) + priceText(goodThing, suffix));
					if (guideFormat == GuideFormat.PDF_LONG && !goodThing.lacksComment()) {
						pdf.line("      " + runnerComment(goodThing));
					}
					StringBuilder field = new StringBuilder("Field: ");
					for (Runner runner : race.runners) {
						if (!runner.scratched) {
							field.append(runner.fieldNumber).append(" ").append(runnerName(runner)).append(priceText(runner, suffix)).append(";  ");
						}
					}
					pdf.line(field.toString());
				}
			}
			if (count == 0) {
				pdf.line("There are no Good Things on this day.");
			}
			store(generalKey(guideType, day, guideColour, guideFormat, guideMarket), pdf);
			long id = _store.nextId();
			_store.record("generateGeneralGuide type=" + guideType + " date=" + day + " colour=" + guideColour + " format=" + guideFormat
					+ " market=" + (guideMarket == null ? "-" : guideMarket.name()) + " guide=" + id + " user=" + username);
			return new GeneralGuideMetadataDTO(id, guideType, date, guideColour, guideFormat, guideMarket, username, new Date());
		}
	}

	@Override
	public byte[] getGuideForGeneral(GuideType guideType, Date date, GuideColour guideColour, GuideFormat guideFormat) {
		return getGuideForGeneral(guideType, date, guideColour, guideFormat, null);
	}

	@Override
	public byte[] getGuideForGeneral(GuideType guideType, Date date, GuideColour guideColour, GuideFormat guideFormat, GuideMarket guideMarket) {
		synchronized (_store) {
			return fetch(generalKey(guideType, Store.toLocalDate(date), guideColour, guideFormat, guideMarket));
		}
	}

	@Override
	public UploadResultCode uploadGuideForGeneral(GuideType guideType, Date date, GuideColour guideColour, GuideFormat guideFormat,
			String username) {
		return uploadGuideForGeneral(guideType, date, guideColour, guideFormat, username, null);
	}

	@Override
	public UploadResultCode uploadGuideForGeneral(GuideType guideType, Date date, GuideColour guideColour, GuideFormat guideFormat,
			String username, GuideMarket guideMarket) {
		synchronized (_store) {
			LocalDate day = Store.toLocalDate(date);
			UploadResultCode result = uploadResult(generalKey(guideType, day, guideColour, guideFormat, guideMarket));
			_store.record("uploadGuideForGeneral type=" + guideType + " date=" + day + " colour=" + guideColour + " format=" + guideFormat
					+ " market=" + (guideMarket == null ? "-" : guideMarket.name()) + " result=" + result + " user=" + username);
			return result;
		}
	}

	// ---------------- video sheets ----------------

	@Override
	public MeetingGuideMetadataDTO generateVideoSheetForMeeting(long meetingId, boolean shortSheet, String username) {
		synchronized (_store) {
			Meeting meeting = meeting(meetingId);
			GuidePdf pdf = new GuidePdf(meeting.description + " " + DAY.format(meeting.date) + " - Video sheet (" + (shortSheet ? "short" : "long") + ")", true);
			for (Race race : meeting.races) {
				pdf.heading(raceHeading(race));
				if (shortSheet) {
					StringBuilder field = new StringBuilder();
					for (Runner runner : race.runners) {
						field.append(runner.fieldNumber).append(" ").append(runnerName(runner)).append(runner.scratched ? " (scr)" : "").append(";  ");
					}
					pdf.line(field.toString());
					continue;
				}
				for (Runner runner : race.runners) {
					StringBuilder line = new StringBuilder().append(runner.fieldNumber).append(". ").append(runnerName(runner));
					if (runner.scratched) {
						line.append("  SCRATCHED");
					} else {
						if (runner.predictedSectionalTime != null) {
							line.append("  sectional ").append(time(runner.predictedSectionalTime));
						}
						if (runner.predictedOverallTime != null) {
							line.append("  overall ").append(time(runner.predictedOverallTime));
						}
						if (!runner.lacksComment()) {
							line.append("  - ").append(runnerComment(runner));
						}
					}
					pdf.line(line.toString());
				}
			}
			store(videoKey(meetingId, shortSheet), pdf);
			long id = _store.nextId();
			_store.record("generateVideoSheetForMeeting meeting=" + meetingId + " sheet=" + (shortSheet ? "SHORT" : "LONG") + " guide=" + id + " user=" + username);
			return new MeetingGuideMetadataDTO(id, meetingId, null, shortSheet ? GuideFormat.PDF_SHORT : GuideFormat.PDF_LONG, null, username, new Date());
		}
	}

	@Override
	public byte[] getVideoSheetForMeeting(long meetingId, boolean shortSheet) {
		synchronized (_store) {
			return fetch(videoKey(meetingId, shortSheet));
		}
	}

	// ---------------- exotic (quaddie) guides ----------------

	/**
	 * @throws IllegalStateException when the meeting has no quaddie
	 */
	@Override
	public MeetingGuideMetadataDTO generateExoticGuideForMeeting(long meetingId, String username) {
		synchronized (_store) {
			Meeting meeting = meeting(meetingId);
			Quaddie quaddie = _store.quaddieOfMeeting(meetingId);
			if (quaddie == null) {
				throw new IllegalStateException(meeting.description + " (meeting " + meetingId + ") has no quaddie to make an exotic guide of");
			}
			GuidePdf pdf = new GuidePdf(meeting.description + " " + DAY.format(meeting.date) + " - Quaddie", true);
			if (!Store.isBlank(quaddie.overview)) {
				pdf.line(quaddie.overview);
			}
			for (QuaddieLeg leg : quaddie.legs) {
				Race race = _store.race(leg.raceId);
				pdf.heading("Leg " + leg.legNumber + ": " + (race == null ? "Race " + leg.raceNumber : raceHeading(race)));
				if (!Store.isBlank(leg.comment)) {
					pdf.line(leg.comment);
				}
				for (ExoticMeetingSelectionType type : ExoticMeetingSelectionType.values()) {
					StringBuilder line = new StringBuilder(type == ExoticMeetingSelectionType.REGULAR ? "Regular: " : "Value: ");
					List<String> picks = new ArrayList<String>();
					List<Long> runnerIds = quaddie.selections.get(type).get(leg.legNumber);
					if (runnerIds != null) {
						for (Long runnerId : runnerIds) {
							Runner runner = _store.runners.get(runnerId);
							if (runner != null) {
								picks.add(runner.fieldNumber + " " + runnerName(runner));
							}
						}
					}
					pdf.line(line.append(picks.isEmpty() ? "-" : String.join(", ", picks)).toString());
				}
			}
			store(exoticKey(meetingId), pdf);
			long id = _store.nextId();
			_store.record("generateExoticGuideForMeeting meeting=" + meetingId + " exotic=" + quaddie.id + " guide=" + id + " user=" + username);
			return new MeetingGuideMetadataDTO(id, meetingId, null, null, null, username, new Date());
		}
	}

	@Override
	public byte[] getExoticGuideForMeeting(long meetingId) {
		synchronized (_store) {
			return fetch(exoticKey(meetingId));
		}
	}

	@Override
	public UploadResultCode uploadExoticGuideForMeeting(long meetingId, String username) {
		synchronized (_store) {
			UploadResultCode result = uploadResult(exoticKey(meetingId));
			_store.record("uploadExoticGuideForMeeting meeting=" + meetingId + " result=" + result + " user=" + username);
			return result;
		}
	}

	// ---------------- helpers ----------------

	private Meeting meeting(long meetingId) {
		Meeting meeting = _store.meeting(meetingId);
		if (meeting == null) {
			throw new IllegalArgumentException("There is no meeting with id " + meetingId);
		}
		return meeting;
	}

	private void store(String key, GuidePdf pdf) {
		_store.guides.put(key, pdf.toBytes());
	}

	private byte[] fetch(String key) {
		byte[] pdf = _store.guides.get(key);
		return pdf == null ? new byte[0] : pdf.clone();
	}

	private UploadResultCode uploadResult(String key) {
		return _store.guides.containsKey(key) ? UploadResultCode.OK : UploadResultCode.GUIDE_NOT_FOUND;
	}

	private static String meetingKey(long meetingId, GuideColour colour, GuideFormat format, GuideContent content) {
		return "meeting/" + meetingId + "/" + colour + "/" + format + "/" + content;
	}

	private static String generalKey(GuideType type, LocalDate date, GuideColour colour, GuideFormat format, GuideMarket market) {
		return "general/" + type + "/" + date + "/" + colour + "/" + format + "/" + (market == null ? "NO_MARKET" : market.name());
	}

	private static String videoKey(long meetingId, boolean shortSheet) {
		return "video/" + meetingId + "/" + (shortSheet ? "SHORT" : "LONG");
	}

	private static String exoticKey(long meetingId) {
		return "exotic/" + meetingId;
	}

	/** E.g. "Race 3  19:52  Garage Doors Stayers  720m  Grade 4", the time local to the track. */
	private static String raceHeading(Race race) {
		String time = TIME.format(race.startTime.atZone(ZoneId.of(race.meeting.track.getTimeZone())));
		return race.meeting.description + " Race " + race.number + "  " + time + "  " + (race.title == null ? "" : race.title) + "  "
				+ race.distance + "m" + (race.grade == null ? "" : "  " + race.grade.getDescription());
	}

	private static String runnerName(Runner runner) {
		return runner.updatedName != null ? runner.updatedName : runner.name;
	}

	private static String runnerComment(Runner runner) {
		return !Store.isBlank(runner.updatedComment) ? runner.updatedComment : runner.comment;
	}

	/** The best time over the distance as last worked out for the competitor, or "-". */
	private String bestTime(Runner runner, int distance) {
		Competitor competitor = runner.competitorId == null ? null : _store.competitors.get(runner.competitorId);
		Float best = competitor == null ? null : competitor.bestTimes.get(distance);
		return best == null ? "-" : time(best);
	}

	private String priceText(Runner runner, String marketSuffix) {
		BigDecimal price = _store.livePrice(runner, marketSuffix);
		return price == null ? "" : " $" + price.toPlainString();
	}

	private static String price(Float odds) {
		return String.format(Locale.ROOT, "%.2f", odds);
	}

	private static String time(Float seconds) {
		return String.format(Locale.ROOT, "%.2f", seconds);
	}
}
