/*
 * Keeps a field as a sorted set of candidates, each wrapping one field member. It answers
 * questions about the sendout selection: counts, selected subsets, longshot lookups, market
 * percentage and sectional-time rank. It also rewrites odds in two ways. adjustOddsToFrameMarket
 * sends the unscratched prices to PricingGenerator and writes the results back. updateLiveOdds
 * copies a live market's current and previous prices into one live-odds column of each candidate.
 * Listeners live in one ListenerList that is handed to every candidate on each add or remove, so
 * all candidates share it. The dirty flag is raised by longshot removal and is read or reset by
 * package code.
 */
package com.ei.hcp.client.sendout.core.model;

import com.ei.hcp.pricing.PricingGenerator;
import com.ei.hcp.sendout.SendoutRatingsMode;
import com.ei.hcp.services.sendout.ILivePriceMarket;
import com.ei.hcp.services.sendout.ISendoutFieldMember;
import com.ei.hcp.services.sendout.support.SendoutFieldMember;
import com.ei.hcp.services.sendout.support.SendoutOdds;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.core.runtime.ListenerList;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SendoutField {

    /* logging */
    private final Logger log = LoggerFactory.getLogger(getClass());

    /* the members of the field */
    private final Set<ISendoutCandidate> field;

    /* flag to indicate the field has been modified (e.g. by removing longshots) */
    private boolean isDirty = false;

    /* used to hold registered listeners, add a listener here and then call setListeners
     * on each of the field members */
    private final ListenerList listeners = new ListenerList();


    /** Creates a new field from the given list of field members */
    public SendoutField(List<ISendoutFieldMember> sourceField) {
        // A TreeSet built without a comparator orders candidates by their own compareTo, so
        // candidates must be Comparable; two candidates that compare equal keep only the first one
        // added.
        field = new TreeSet<ISendoutCandidate>();
        // A null source list gives an empty field rather than an error.
        if (sourceField != null) {
            for (ISendoutFieldMember member : sourceField) {
                // Each member is cast to SendoutFieldMember, so any other ISendoutFieldMember
                // implementation throws ClassCastException here; each candidate also gets a
                // reference back to this field.
                field.add(new CandidateFieldMember((SendoutFieldMember) member, this));
            }
        }
        log.debug("New SendoutField instantiated");
    }

    /**
     * Raised only by the longshot-removal methods below; within this class only setDirty clears
     * it.
     */
    boolean isDirty() {
        return isDirty;
    }

    void setDirty(boolean isDirty) {
        this.isDirty = isDirty;
    }

    /**
     * Returns false at the first selected candidate that lacks the value the mode needs (a rating
     * for RATING, odds for ODDS), and ignores unselected candidates. With no selection or an empty
     * field it returns true.
     */
    public boolean doSelectedHaveAssessments(SendoutRatingsMode mode) {
        for (ISendoutCandidate candidate : field) {
            if (candidate.isSelectedForSendout()) {
                switch (mode) {
                case RATING:
                    if (candidate.getRating() == null)
                        return false;
                    break;
                case ODDS:
                    if (candidate.getOdds() == null)
                        return false;
                    break;
                }
            }
        }
        return true;
    }

    /** Returns the market percentage of the selected and longshot field members
     *  as text, or "0%" if any of them has no odds. */
    public String getMarketPercentage() {
        // Sums 1/odds over selected and longshot candidates and truncates the total to a whole
        // percentage: odds 2.0 and 4.0 give 0.5 + 0.25 = 0.75, shown as "75%", and a total of
        // 0.999 shows as "99%".
        float market = 0;
        for (ISendoutCandidate candidate : field) {
            if (candidate.isSelectedForSendout() || candidate.isLongshot()) {
                if (candidate.getOdds() == null) {
                    return "0%";
                } else {
                    market += 1f / (candidate.getOdds().getNumeric());
                }
            }
        }
        return Integer.toString((int) (market * 100)) + "%"; //$NON-NLS-1$
    }


    public int selectedCount() {
        int count = 0;
        for (ISendoutCandidate candidate : field) {
            if (candidate.isSelectedForSendout()) {
                ++count;
            }
        }
        log.debug("selectedCount() returning {}", count); //$NON-NLS-1$
        return count;
    }

    /**
     * Returns the set itself, not a copy, so callers that change it change this field.
     */
    public Set<ISendoutCandidate> getFullField() {
        return field;
    }

    public Set<ISendoutCandidate> getSelected(Comparator<ISendoutFieldMember> comparator) {
        // The comparator decides both the order and the duplicates: selected candidates it ranks
        // as equal collapse to one entry.
        SortedSet<ISendoutCandidate> selected = new TreeSet<ISendoutCandidate>(comparator);
        for (ISendoutCandidate candidate : field) {
            if (candidate.isSelectedForSendout()) {
                selected.add(candidate);
            }
        }
        return selected;
    }

    /**
     * Unwraps every candidate, selected or not, in the field set's order.
     */
    public List<ISendoutFieldMember> getSendoutField() {
        List<ISendoutFieldMember> sendoutField = new ArrayList<ISendoutFieldMember>();
        for (ISendoutCandidate member : field) {
            sendoutField.add(member.getFieldMember());
        }
        return sendoutField;
    }

    /**
     * True if any candidate carries the longshot flag, whether or not it is selected for sendout.
     */
    public boolean isLongshotSelected() {
        for (ISendoutCandidate member : field) {
            if (member.isLongshot()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the id of the first longshot in set order, or null when none is flagged.
     */
    public Long getLongshotFieldMemberId() {
        for (ISendoutCandidate member : field) {
            if (member.isLongshot()) {
                return member.getId();
            }
        }
        return null;
    }

    public Integer getLongshotFieldMemberFieldNumber() {
        for (ISendoutCandidate member : field) {
            if (member.isLongshot()) {
                return member.getFieldNumber();
            }
        }
        return null;
    }

    public void addSendoutModelListener( ISendoutModelListener listener ) {
        // The same shared list is passed to every candidate, so after an add or a remove each
        // candidate holds the current set of listeners.
        listeners.add( listener );
        // register this listener against all downstream models
        for (ISendoutCandidate c: field) {
            c.setListeners(listeners);
        }
    }

    public void removeSendoutModelListener( ISendoutModelListener listener ) {
        listeners.remove( listener );
        // de-register this listener against all downstream models
        for (ISendoutCandidate c: field) {
            c.setListeners(listeners);
        }
    }

    /**
     * Marks the field dirty even when no candidate was a longshot.
     */
    public void removeAnyLongshot() {
        for (ISendoutCandidate member : field) {
            if (member.isLongshot()) {
                member.setLongshot(false);
            }
        }
        isDirty = true;
    }

    public void removeOtherLongshot(ISendoutCandidate candidate) {
        for (ISendoutCandidate member : field) {
            // Uses equals to spare the given candidate, so it keeps its flag while every other
            // longshot is cleared; a null candidate clears them all.
            if (member.isLongshot() && !(member.equals(candidate))) {
                member.setLongshot(false);
            }
        }
        isDirty = true;
    }



 // TODO Cache this information so that we don't have to recompute it each time
    // in the getSectionalTimeRanking
    public int getSectionalTimeRanking(Float memberSectionalTime) {
        // Counts how many unscratched members share each predicted sectional time. Members without
        // a time are left out.
        Map<Float, Integer> memberSectionalTimeCountMap = new HashMap<Float, Integer>(24);
        for (ISendoutCandidate member : field) {
            if (member.getPredictedSectionalTime() != null && !member.isScratched()) {
                Integer count = memberSectionalTimeCountMap.get(member.getPredictedSectionalTime());
                if (count == null) {
                    memberSectionalTimeCountMap.put(member.getPredictedSectionalTime(), new Integer(1));
                } else {
                    memberSectionalTimeCountMap.put(member.getPredictedSectionalTime(), new Integer(count.intValue() + 1));
                }
            }
        }

        List<Float> memberTimeKeys = new ArrayList<Float>(24);
        memberTimeKeys.addAll(memberSectionalTimeCountMap.keySet());
        // Sorting ascending gives the lowest time rank 1.
        Collections.sort(memberTimeKeys);

        Map<Float, Integer> memberSectionalTimeRankMap = new HashMap<Float, Integer>(24);
        int rank = 1;
        for (Float fieldMemberSectionalTimeKey : memberTimeKeys) {
            memberSectionalTimeRankMap.put(fieldMemberSectionalTimeKey, rank);
            // Tied times share a rank and the next rank skips past them: times 10.1, 10.1 and 10.5
            // rank 1, 1 and 3.
            rank = rank + memberSectionalTimeCountMap.get(fieldMemberSectionalTimeKey);
        }
        // Keys match by Float equality, so the argument must equal a counted time exactly;
        // otherwise get returns null and unboxing it throws NullPointerException.
        return memberSectionalTimeRankMap.get(memberSectionalTime);
    }

    /**
     * Same sum as getMarketPercentage, returned as a raw fraction (0.75 rather than "75%"), or 0
     * when any counted candidate has no odds.
     */
    public float getCurrentMarketPercentage() {
        float market = 0;
        for (ISendoutCandidate candidate : field) {
            if (candidate.isSelectedForSendout() || candidate.isLongshot()) {
                if (candidate.getOdds() == null) {
                    return 0f;
                } else {
                    market += 1f / (candidate.getOdds().getNumeric());
                }
            }
        }
        return market;
    }

    /**
     * Linear scan that returns the first candidate with that field number, or null.
     */
    public ISendoutCandidate getSendoutCandidate(int fieldNumber) {
        for (ISendoutCandidate candidate : field) {
            if (candidate.getFieldNumber() == fieldNumber) {
                return candidate;
            }
        }
        return null;
    }

    public void adjustOddsToFrameMarket(ISendoutCandidate unchangingFieldMember, double targetMarketPercentage) {
        log.info("Adjusting odds to frame the market to the specified percentage {}", targetMarketPercentage); //$NON-NLS-1$
        if (field == null) {
            log.warn("Can't adjust odds to frame market because field is null"); //$NON-NLS-1$
            return;
        }
        // Build list of original prices
        log.debug("Creating list of original prices"); //$NON-NLS-1$
        // Keyed by field number. Scratched candidates and those without odds are left out, so
        // their odds are not changed.
        TreeMap<Integer, Double> originalPrices = new TreeMap<Integer, Double>();
        for (ISendoutCandidate candidate : field) {
            if (candidate.getOdds() != null && !candidate.isScratched()) {
                originalPrices.put(new Integer(candidate.getFieldNumber()), new Double(candidate.getOdds().getNumeric()));
            }
        }
        // A null number leaves PricingGenerator with no price to hold fixed.
        Integer unchangingFieldMemberNumber = null;
        if (unchangingFieldMember != null) {
            unchangingFieldMemberNumber = unchangingFieldMember.getFieldNumber();
        }
        // Get revised prices
        log.debug("Creating list of updated prices"); //$NON-NLS-1$
        TreeMap<Integer, Double> updatedPrices = PricingGenerator.adjustPrices(originalPrices, unchangingFieldMemberNumber, targetMarketPercentage, true, true);
        // Set new Odds
        log.debug("Applying updated prices"); //$NON-NLS-1$
        for (Map.Entry<Integer, Double> priceUpdate : updatedPrices.entrySet()) {
            // Applies a returned price only if its field number still maps to a candidate,
            // narrowing the double to a Float.
            if (getSendoutCandidate(priceUpdate.getKey().intValue()) != null) {
                getSendoutCandidate(priceUpdate.getKey().intValue()).updateOdds(new Float(priceUpdate.getValue().doubleValue()));
            }
        }
    }

    /**
     * index is the 1-based live-price column; the odds are stored at index - 1. For each candidate
     * the previous and current price maps are both scanned in full.
     */
    public void updateLiveOdds(int index, ILivePriceMarket market) {
        for (ISendoutCandidate candidate : field) {
            float oldPrice = Float.NaN;
            boolean foundOldPrice = false;
            for (Map.Entry<Long, BigDecimal> price : market.getPreviousPrices().entrySet()) {
                if (candidate.getFieldNumber() == price.getKey().longValue()) {
                    log.trace("updateLiveOdds: Have found a previousPrice match for field# {}", candidate.getFieldNumber()); //$NON-NLS-1$
                    // Only the first previous price whose key equals the field number is used; if
                    // none matches, the current price doubles as the previous one. A missing
                    // previous price stays NaN, which is neither above nor below any price.
                    oldPrice = (price.getValue() == null) ? Float.NaN : price.getValue().floatValue();
                    foundOldPrice = true;
                    break;
                }
            }
            // No break here, so if several current prices match one field number, each is set in
            // turn and the last one in map iteration order wins.
            for (Map.Entry<Long, BigDecimal> price : market.getPrices().entrySet()) {
                if (candidate.getFieldNumber() == price.getKey().longValue()) {
                    log.trace("updateLiveOdds: Index {} Have found a current price match for field# {}, updating value with previousPrice={}, currentPrice={}", index, candidate.getFieldNumber(), foundOldPrice ? oldPrice : price, price.getValue()); //$NON-NLS-1$
                    // A missing current price leaves the column without odds.
                    Float currentPrice = (price.getValue() == null) ? null : price.getValue().floatValue();
                    ISendoutFieldMember.IOdds odds = (currentPrice == null) ? null : new SendoutOdds(null, currentPrice, foundOldPrice ? oldPrice : currentPrice);
                    candidate.setLiveOdds(index - 1, odds);
                }
            }
        }
    }

}
