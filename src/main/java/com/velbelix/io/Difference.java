package com.velbelix.io;

/**
 * One difference between two sequences: the inclusive, 0-based range deleted from the first and
 * the range added from the second. An end of NONE marks an empty side, whose start is then the
 * position where the other side's range goes.
 */
public class Difference {

	/**
	 * No valid index is negative, so it cannot clash with a real end.
	 */
	public static final int NONE = -1;

	/**
	 * E.g. deleting elements 2 and 3 while adding nothing at position 2 gives (2, 3, 2, NONE).
	 */
	private int delStart, delEnd, addStart, addEnd;

	public Difference(int delStart, int delEnd, int addStart, int addEnd) {
		this.delStart = delStart;
		this.delEnd = delEnd;
		this.addStart = addStart;
		this.addEnd = addEnd;
	}

	public int getDeletedStart() {
		return delStart;
	}

	public int getDeletedEnd() {
		return delEnd;
	}

	public int getAddedStart() {
		return addStart;
	}

	public int getAddedEnd() {
		return addEnd;
	}
}
