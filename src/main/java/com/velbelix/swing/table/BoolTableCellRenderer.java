package com.velbelix.swing.table;

import java.util.Objects;

import javax.swing.JCheckBox;

/**
 * Check boxes for cells whose "true" is a value of their own, e.g. BigDecimal(1).
 */
public class BoolTableCellRenderer {

	/**
	 * A new centred check box, checked when value equals valueTrue.
	 */
	public static JCheckBox getBooleanRenderer(Object value, Object valueTrue) {
		// Objects.equals calls valueTrue.equals, so a BigDecimal of 1.0 does not check a box whose
		// valueTrue is BigDecimal(1), since scale counts.
		return UniversalTableCellRenderer.getBooleanRenderer(Objects.equals(valueTrue, value));
	}
}
