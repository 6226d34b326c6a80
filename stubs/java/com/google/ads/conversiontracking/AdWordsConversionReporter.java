// Stand-in for the AdWords conversion tracking SDK
// (com.google.ads.conversiontracking.AdWordsConversionReporter): only the call StatsManager makes.
// It sends nothing and keeps each report.
package com.google.ads.conversiontracking;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdWordsConversionReporter {

	/** Each report: conversion id, label, value. */
	public static final List<String[]> sReports = new ArrayList<String[]>();

	public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
		sReports.add(new String[] {conversionId, label, value});
	}
}
