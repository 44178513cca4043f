/*
 * Works out which app process is running and builds explicit intents aimed at the receivers of the
 * other processes. receiverMap fixes the receiver class for the main and locker processes.
 * getCurrentProcess classifies this process from its name and manifest metadata.
 * getOtherProcessIntents turns every other mapped type into a new Intent. The classification and
 * the other-type list are cached in static fields.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.Context;
import android.content.Intent;

import com.zenvitec.buzzcore.utils.AppUtils;
import com.zenvitec.buzzcore.utils.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ProcessRouter {
	private static final String TAG = ProcessRouter.class.getSimpleName();

	private static final Map<ProcessType, Class<?>> receiverMap;
	static {
		Map<ProcessType, Class<?>> map = new HashMap<>();
		map.put(ProcessType.MAIN_PROCESS, MultipleProcessesMainReceiver.class);
		map.put(ProcessType.LOCKER_PROCESS, MultipleProcessesLockerReceiver.class);
		receiverMap = Collections.unmodifiableMap(map);
	}

	enum ProcessType {
		MAIN_PROCESS,
		LOCKER_PROCESS
	}

	private static ProcessType currentProcess = null;
	private static ProcessType[] otherProcessTypes = null;

	static ProcessType getCurrentProcess(Context context) {
		if (currentProcess == null) {
			String processName = AppUtils.getProcessNameOrNull(context);
			if (processName != null) {
				// A name without a colon is the main process; "pkg:locker" splits into "pkg" and
				// "locker".
				String[] tokens = processName.split(":");
				if (tokens.length == 1) {
					currentProcess = ProcessType.MAIN_PROCESS;
				} else {
					String lockerProcessName = AppUtils.getMetaDataStringFromManifest(context, "com.zenvitec.buzzscreen.sdk.locker_process_name");
					// The metadata value is compared without its first character, so ":locker"
					// matches the suffix "locker". If the name matches neither case,
					// currentProcess stays null and is worked out again on the next call.
					if (lockerProcessName != null && tokens[1].equals(lockerProcessName.substring(1))) {
						currentProcess = ProcessType.LOCKER_PROCESS;
					}
				}
			}
		}
		LogHelper.d(TAG, "Current Process: " + currentProcess);
		return currentProcess;
	}

	static Intent getIntentForProcess(Context context, ProcessType processType) {
		Class<?> clz = receiverMap.get(processType);
		if (clz == null) {
			return null;
		} else {
			return new Intent(context, clz);
		}
	}

	static Intent[] getIntents(Context context, ProcessType[] processTypes) {
		List<Intent> intentList = new ArrayList<>();
		for (ProcessType processType : processTypes) {
			Intent intent = getIntentForProcess(context, processType);
			if (intent != null) {
				intentList.add(intent);
			}
		}
		// Types without a receiver are skipped, so the array can be shorter than the input.
		return intentList.toArray(new Intent[intentList.size()]);
	}

	private static ProcessType[] getOtherProcessTypesExcluding(ProcessType processType) {
		Set<ProcessType> processTypeSet = new HashSet<>(receiverMap.keySet());
		// Removing null removes nothing, so a process that was not classified gets intents for
		// both mapped processes.
		processTypeSet.remove(processType);
		return processTypeSet.toArray(new ProcessType[processTypeSet.size()]);
	}

	static ProcessType[] getOtherProcessTypesFor(Context context) {
		if (otherProcessTypes == null) {
			// Cached on the first call even when the current process was not classified, so later
			// calls keep that result.
			otherProcessTypes = getOtherProcessTypesExcluding(getCurrentProcess(context));
		}
		return otherProcessTypes;
	}

	static Intent[] getOtherProcessIntents(Context context) {
		return getIntents(context, getOtherProcessTypesFor(context));
	}
}
