package com.velbelix.io;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.github.difflib.DiffUtils;
import com.github.difflib.patch.AbstractDelta;
import com.github.difflib.patch.Chunk;

/**
 * Minimal difference of two sequences, elements compared with equals, in position order; an
 * adjacent deletion and addition form one change.
 */
public class Diff {

	/**
	 * The arrays are kept, not copied, so changes made after construction show up in diff().
	 */
	private Object[] a, b;

	public Diff(Object[] a, Object[] b) {
		this.a = a;
		this.b = b;
	}

	public List<Difference> diff() {
		List<Difference> diffs = new ArrayList<Difference>();
		// Each delta becomes one Difference; a changed delta has both sides non-empty.
		for (AbstractDelta<Object> delta : DiffUtils.diff(Arrays.asList(a), Arrays.asList(b)).getDeltas()) {
			Chunk<Object> deleted = delta.getSource(), added = delta.getTarget();
			diffs.add(new Difference(deleted.getPosition(), end(deleted), added.getPosition(), end(added)));
		}
		return diffs;
	}

	private static int end(Chunk<Object> chunk) {
		// Inclusive end, e.g. position 4 and size 3 give 6. An empty chunk gives NONE and keeps
		// its position as the insertion point.
		return chunk.size() == 0 ? Difference.NONE : chunk.getPosition() + chunk.size() - 1;
	}
}
