/*
 * Stand-in for the analytics SDK's game agent: it sends nothing, it prints each level report and
 * keeps it in REPORTS so a run shows what was reported.
 */
package com.umeng.analytics.game;

import java.util.ArrayList;
import java.util.List;

public class UMGameAgent {
	public static final List<String> REPORTS = new ArrayList<String>();

	public static void startLevel(String level) {
		report("startLevel " + level);
	}

	public static void finishLevel(String level) {
		report("finishLevel " + level);
	}

	public static void failLevel(String level) {
		report("failLevel " + level);
	}

	static void report(String line) {
		REPORTS.add(line);
		System.out.println("UMGameAgent: " + line);
	}
}
