/*
 * Filters files in a Swing file chooser by one or more name suffixes, compared case-insensitively,
 * and labels the filter with a description that also sets its sort order. The array constructor
 * copies and sorts the suffixes, so later changes to the caller's array leave the filter alone,
 * and getFileSuffixes returns a copy.
 */
package com.quavetix.swing;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

public class FileSuffixFilter extends FileFilter implements Comparable<FileSuffixFilter> {

	private String[] m_fileSuffixes;

	private String m_fileTypeDescription;

	public FileSuffixFilter(String fileSuffix) {
		// Derives the description from the suffix, so "txt" is labelled "TXT Files"; a null suffix
		// fails here in toUpperCase before the two-argument null check is reached.
		this(fileSuffix, fileSuffix.toUpperCase() + " Files");
	}

	public FileSuffixFilter(String fileSuffix, String description) {
		if (fileSuffix == null) {
			throw new NullPointerException("File suffix required");
		}
		m_fileSuffixes = new String[] { fileSuffix };
		m_fileTypeDescription = description;
	}

	public FileSuffixFilter(String[] fileSuffixes, String description) {
		if (fileSuffixes == null) {
			throw new NullPointerException("File suffixes required");
		} else if (fileSuffixes.length == 0) {
		}
		m_fileSuffixes = fileSuffixes.clone();
		for (int i = 0; i < m_fileSuffixes.length; i++) {
			if (m_fileSuffixes[i] == null) {
				throw new NullPointerException("File suffix " + i + " required");
			}
		}
		Arrays.sort(m_fileSuffixes);
		m_fileTypeDescription = description;
	}

	/**
	 * Returns the longest suffix; on equal lengths the first in sorted order wins, so {"htm",
	 * "html"} yields "html".
	 */
	public String getFileSuffix() {
		String fileSuffix = m_fileSuffixes[0];
		for (int i = 1; i < m_fileSuffixes.length; i++) {
			if (m_fileSuffixes[i].length() > fileSuffix.length()) {
				fileSuffix = m_fileSuffixes[i];
			}
		}
		return fileSuffix;
	}

	public String[] getFileSuffixes() {
		return m_fileSuffixes.clone();
	}

	public boolean containsFileSuffix(String fileSuffix) {
		for (int i = 0; i < m_fileSuffixes.length; i++) {
			if (fileSuffix.equalsIgnoreCase(m_fileSuffixes[i])) {
				return true;
			}
		}
		return false;
	}

	public boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		} else {
			String filename = file.getName();
			for (String fileSuffix:m_fileSuffixes) { // Underlying sort unused.
				int suffixIndex = filename.length() - fileSuffix.length();
				// Matches only when at least one character precedes the suffix and that character
				// is a dot: for suffix "txt", "a.txt" gives index 2 with a dot at 1 and is
				// accepted, while a file named just "txt" gives index 0 and is rejected.
				if ((suffixIndex > 0) && (filename.charAt(suffixIndex - 1) == '.')
						&& (filename.substring(suffixIndex).equalsIgnoreCase(fileSuffix))) {
					return true;
				}
			}
			return false;
		}
	}

	public String getDescription() {
		return m_fileTypeDescription;
	}

	public int compareTo(FileSuffixFilter filter) {
		return m_fileTypeDescription.compareTo(filter.getDescription());
	}

}
