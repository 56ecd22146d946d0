package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.services.sendout.ISendoutFieldMember;

import java.util.Comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;

/**
 * The orders a field can be sorted in, and a viewer comparator that sorts the field table in one
 * of them, reversed when asked.
 * <p>
 * Every order ends with the field's natural order (field number, then id), so two different
 * runners never compare equal and a sorted set of the field keeps every runner. The assessment
 * orders put the best runner first (highest rating, shortest odds, fastest raw rating), runners
 * without that assessment after them and scratched runners last.
 */
public class FieldMemberComparator extends ViewerComparator {

	/** By field number, then id. */
	public static final Comparator<ISendoutFieldMember> NUMBER_ORDER = new Comparator<ISendoutFieldMember>() {
		@Override
		public int compare(ISendoutFieldMember member1, ISendoutFieldMember member2) {
			return naturalOrder(member1, member2);
		}
	};

	/** By sendout (G-Up) rating, highest first. */
	public static final Comparator<ISendoutFieldMember> RATINGS_ORDER = new Comparator<ISendoutFieldMember>() {
		@Override
		public int compare(ISendoutFieldMember member1, ISendoutFieldMember member2) {
			// Boolean.compare puts false first, so unscratched runners sort before scratched ones.
			int result = compareScratched(member1, member2);
			if (result == 0) {
				result = compareHighestFirst(ratingOf(member1.getRating()), ratingOf(member2.getRating()));
			}
			// Ties fall back to field number then id, so distinct runners never compare equal.
			return result != 0 ? result : naturalOrder(member1, member2);
		}
	};

	/**
	 * By raw rating (hundredths of a second slower than par), fastest first; runners whose raw
	 * rating is not worked out (0 or less) after them.
	 */
	public static final Comparator<ISendoutFieldMember> RAW_RATINGS_ORDER = new Comparator<ISendoutFieldMember>() {
		@Override
		public int compare(ISendoutFieldMember member1, ISendoutFieldMember member2) {
			int result = compareScratched(member1, member2);
			if (result == 0) {
				// A raw rating of 0 or less counts as missing and sorts last; e.g. 120, 250, then
				// 0.
				Integer raw1 = member1.getRawRating() > 0 ? Integer.valueOf(member1.getRawRating()) : null;
				Integer raw2 = member2.getRawRating() > 0 ? Integer.valueOf(member2.getRawRating()) : null;
				result = compareLowestFirst(raw1, raw2);
			}
			return result != 0 ? result : naturalOrder(member1, member2);
		}
	};

	/** By baseline (Foxpro, prepared or merit) rating, highest first. */
	public static final Comparator<ISendoutFieldMember> BASE_RATINGS_ORDER = new Comparator<ISendoutFieldMember>() {
		@Override
		public int compare(ISendoutFieldMember member1, ISendoutFieldMember member2) {
			int result = compareScratched(member1, member2);
			if (result == 0) {
				result = compareHighestFirst(ratingOf(member1.getBaselineRating()), ratingOf(member2.getBaselineRating()));
			}
			return result != 0 ? result : naturalOrder(member1, member2);
		}
	};

	/** By sendout odds, shortest first. */
	public static final Comparator<ISendoutFieldMember> ODDS_ORDER = new Comparator<ISendoutFieldMember>() {
		@Override
		public int compare(ISendoutFieldMember member1, ISendoutFieldMember member2) {
			int result = compareScratched(member1, member2);
			if (result == 0) {
				result = compareLowestFirst(priceOf(member1.getOdds()), priceOf(member2.getOdds()));
			}
			return result != 0 ? result : naturalOrder(member1, member2);
		}
	};

	/** By baseline (Foxpro or base) odds, shortest first. */
	public static final Comparator<ISendoutFieldMember> FOXPRO_ODDS_ORDER = new Comparator<ISendoutFieldMember>() {
		@Override
		public int compare(ISendoutFieldMember member1, ISendoutFieldMember member2) {
			int result = compareScratched(member1, member2);
			if (result == 0) {
				// A runner may have odds but no baseline; it sorts among those without odds.
				result = compareLowestFirst(baselinePriceOf(member1.getOdds()), baselinePriceOf(member2.getOdds()));
			}
			return result != 0 ? result : naturalOrder(member1, member2);
		}
	};

	private final Comparator<ISendoutFieldMember> comparator;

	private final boolean reverse;

	/**
	 * A viewer comparator for the field table.
	 * 
	 * @param comparator one of the orders of this class
	 * @param reverse true to sort in the opposite order
	 */
	public FieldMemberComparator(Comparator<ISendoutFieldMember> comparator, boolean reverse) {
		this.comparator = comparator;
		this.reverse = reverse;
	}

	@Override
	public int compare(Viewer viewer, Object element1, Object element2) {
		if (element1 instanceof ISendoutFieldMember && element2 instanceof ISendoutFieldMember) {
			int result = comparator.compare((ISendoutFieldMember) element1, (ISendoutFieldMember) element2);
			// The whole result is negated, so reversed orders put scratched runners and missing
			// values first.
			return reverse ? -result : result;
		}
		// Other elements fall back to the viewer's label order.
		return super.compare(viewer, element1, element2);
	}

	private static int naturalOrder(ISendoutFieldMember member1, ISendoutFieldMember member2) {
		int result = Integer.compare(member1.getFieldNumber(), member2.getFieldNumber());
		return result != 0 ? result : Long.compare(member1.getId(), member2.getId());
	}

	/** Unscratched runners before scratched ones. */
	private static int compareScratched(ISendoutFieldMember member1, ISendoutFieldMember member2) {
		return Boolean.compare(member1.isScratched(), member2.isScratched());
	}

	/** Highest value first, null last. */
	private static <T extends Comparable<T>> int compareHighestFirst(T value1, T value2) {
		if (value1 == null) {
			return value2 == null ? 0 : 1;
		}
		if (value2 == null) {
			return -1;
		}
		// Arguments are swapped, so e.g. 90 sorts before 80.
		return value2.compareTo(value1);
	}

	/** Lowest value first, null last. */
	private static <T extends Comparable<T>> int compareLowestFirst(T value1, T value2) {
		if (value1 == null) {
			return value2 == null ? 0 : 1;
		}
		if (value2 == null) {
			return -1;
		}
		return value1.compareTo(value2);
	}

	private static Integer ratingOf(ISendoutFieldMember.IRating rating) {
		return rating == null ? null : Integer.valueOf(rating.getRating());
	}

	private static Float priceOf(ISendoutFieldMember.IOdds odds) {
		return odds == null ? null : Float.valueOf(odds.getNumeric());
	}

	private static Float baselinePriceOf(ISendoutFieldMember.IOdds odds) {
		// This may be null even when the odds exist.
		return odds == null ? null : odds.getBaselineNumeric();
	}
}
