/*
 * Chooses which campaigns to show and in what order. select keeps the pool entries that can
 * display now and shuffles them. It picks a first campaign by lowest priority value and weight. It
 * then fills the remaining slots from ad and non-ad lists following the adRatio:nonAdRatio pattern
 * set by configure. The NextCampaignSelector decides whether the first pick is an ad when both
 * kinds compete.
 */
package com.zenvitec.locker;

import android.support.v4.util.LongSparseArray;
import android.util.Pair;

import com.zenvitec.buzzcore.utils.LogHelper;
import com.zenvitec.buzzcore.utils.RandomCompat;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.selector.FixedRatioSelector;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.selector.NextCampaignSelector;
import com.zenvitec.buzzscreen.sdk.lockscreen.presentation.selector.NextCampaignSelectorFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

class CampaignSelector {
	static final String TAG = CampaignSelector.class.getName();

	private NextCampaignSelector selector;
	private int adRatio;
	private int nonAdRatio;
	private int slotCount;
	private int cycleLength = 1;

	boolean ready = false;
	
	public CampaignSelector() {
		ready = true;
		selector = new FixedRatioSelector();
	}

	/**
	 * Both strings use the "a:b" form. A malformed value falls back to 1:1. A 0:0 ratio makes
	 * cycleLength 0, and select then marks no slot as an ad slot.
	 */
	void configure(String firstDisplayRatio, String pageDisplayRatio, int pageLimit) {
		// The first-display ratio only chooses the selector strategy. The page ratio drives the
		// slot pattern in select.
		selector = NextCampaignSelectorFactory.get(parseRatio(firstDisplayRatio));

		Pair<Integer, Integer> parsedRatio = parseRatio(pageDisplayRatio);
		adRatio = parsedRatio.first;
		nonAdRatio = parsedRatio.second;
		slotCount = pageLimit;

		cycleLength = adRatio + nonAdRatio;

		ready = true;
	}

	Pair<Integer, Integer> parseRatio(String ratio) {
		int[] ret = new int[2];

		try {
			// Text without a colon fails on r[1] with IndexOutOfBoundsException, and non-numeric
			// parts throw NumberFormatException. Both cases yield 1:1. Extra parts after the
			// second are ignored.
			String[] r = ratio.split(":");
			ret[0] = Integer.parseInt(r[0]);
			ret[1] = Integer.parseInt(r[1]);
		} catch (NumberFormatException | IndexOutOfBoundsException e) {
			//default: 1:1
			ret[0] = 1;
			ret[1] = 1;
		}

		return new Pair<>(ret[0], ret[1]);
	}

	public ArrayList<BuzzCampaign> select(LongSparseArray<BuzzCampaign> pool, boolean isFirstCampaign) {
		ArrayList<BuzzCampaign> selected = new ArrayList<>();
		if (pool == null || pool.size() == 0 || !ready) {
			LogHelper.w(TAG, "pool is empty");
			return selected;
		}

		ArrayList<BuzzCampaign> targeted = new ArrayList<>();
		Calendar.getInstance();
		for (int i = 0; i < pool.size(); ++i) {
			BuzzCampaign c = pool.valueAt(i);
			if (c.canDisplayNow()) {
				targeted.add(c);
			}
		}

		if (targeted.size() == 0) {
			LogHelper.w(TAG, "targeted pool is empty");
			return selected;
		}

		//XXX: shuffle for randomize
		Collections.shuffle(targeted);

		BuzzCampaign first;

		// If pickWeighted throws, the first shuffled campaign is used instead.
		try {
			first = pickWeighted(targeted);
		} catch (Exception e) {
			LogHelper.e(TAG, "get first error");
			e.printStackTrace();
			first = targeted.size() > 0 ? targeted.get(0) : null;
		}

		if (first == null) {
			return selected;
		}

		selected.add(first);

		// A first-campaign request returns just the one pick.
		if (isFirstCampaign) {
			return selected;
		}

		ArrayList<BuzzCampaign> ad = new ArrayList<>();
		ArrayList<BuzzCampaign> nonAd = new ArrayList<>();

		// The first pick and campaigns not allowed on rolling are excluded. The rest keep their
		// shuffled order within each list.
		for (BuzzCampaign campaign : targeted) {
			if (campaign.getId() == first.getId()) {
				continue;
			}
			if (campaign.canDisplayOnRolling() == false) {
				continue;
			}

			if (campaign.isAd()) {
				ad.add(campaign);
			} else {
				nonAd.add(campaign);
			}
		}

		boolean[] isAd = new boolean[slotCount];
		Arrays.fill(isAd, false);

		// The pattern is aligned so slot 0 matches the kind of the first pick. Example with ratio
		// 1:2 and 5 slots: an ad first gives ad slots 0 and 3; a non-ad first gives ad slot 2
		// only.
		if (first.isAd()) {
			for (int i = 0; i < isAd.length; ++i) {
				if (cycleLength != 0 && i % cycleLength < adRatio) {
					isAd[i] = true;
				}
			}
		} else {
			for (int i = 0; i < isAd.length; ++i) {
				if (cycleLength != 0 && i % cycleLength >= nonAdRatio) {
					isAd[i] = true;
				}
			}
		}

		Iterator<BuzzCampaign> ai, nai;
		ai = ad.iterator();
		nai = nonAd.iterator();

		// Filling starts at index 1, since slot 0 holds the first pick. When the preferred list is
		// used up, the other list fills the slot, so the result is shorter than slotCount only
		// when both lists run out.
		while (selected.size() < slotCount && (ai.hasNext() || nai.hasNext())) {
			boolean adSlot = isAd[selected.size()];

			if ((adSlot && ai.hasNext()) || nai.hasNext() == false) {
				selected.add(ai.next());
			} else {
				selected.add(nai.next());
			}
		}

		return selected;
	}

	/**
	 * Returns null when no campaign can display first, or when the final weighted scan ends
	 * without a pick.
	 */
	private BuzzCampaign pickWeighted(ArrayList<BuzzCampaign> pool) {
		ArrayList<BuzzCampaign> firstCandidates = new ArrayList<>();
		long priority = Long.MAX_VALUE;
		long weightTotal = 0;
		boolean hasAd = false, hasNonAd = false;

		for (BuzzCampaign c : pool) {
			if (c.canDisplayOnFirst() == false) {
				continue;
			}
			// A smaller priority value resets the candidates, so only campaigns sharing the lowest
			// value remain.
			if (priority > c.getFirstDisplayPriority()) {
				firstCandidates.clear();
				priority = c.getFirstDisplayPriority();
				weightTotal = 0;
				hasAd = hasNonAd = false;
			}
			if (priority == c.getFirstDisplayPriority()) {
				firstCandidates.add(c);
				weightTotal += c.getFirstDisplayWeight();

				if (c.isAd()) {
					hasAd = true;
				} else {
					hasNonAd = true;
				}
			}
		}

		//only run ratio check when both ad and non-ad creative campaigns exist.
		if (hasAd && hasNonAd) {
			// When ads and non-ads tie, the selector's answer drops the other kind, and
			// weightTotal is recomputed over the survivors.
			boolean isAd = selector.isAd();

			Iterator<BuzzCampaign> ci = firstCandidates.iterator();
			BuzzCampaign c;
			weightTotal = 0;
			while (ci.hasNext()) {
				c = ci.next();
				if (c.isAd() == isAd) {
					weightTotal += c.getFirstDisplayWeight();
				} else {
					ci.remove();
				}
			}
		}

		if (firstCandidates.isEmpty()) {
			return null;
		}

		// Each candidate's weight is subtracted in turn until the draw goes negative. Example with
		// weights 3 and 1: a draw of 2 picks the first, and a draw of 3 reaches 0 then −1 and
		// picks the second.
		long prob = RandomCompat.nextLong(0, weightTotal);

		BuzzCampaign campaign;
		for (Iterator<BuzzCampaign> iterator = firstCandidates.iterator(); iterator.hasNext(); ) {
			campaign = iterator.next();
			prob -= campaign.getFirstDisplayWeight();
			if (prob < 0) {
				return campaign;
			}
		}

		return null;
	}

	/**
	 * Reports a consumed campaign's kind to the selector whose isAd answers later picks.
	 */
	void enqueueConsumed(boolean typeAd) {
		selector.enqueueConsumedCampaign(typeAd);
	}

}
