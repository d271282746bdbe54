package com.velbelix.xml;

import java.util.Map;

/**
 * 
 * @see XMLSupplierAdapter
 * @see XMLWriter
 *
 */
public interface XMLSupplier {

	public String getTagName();
	public Map<String, String> getAttributes();
	public String getText();
	/** Content written as a CDATA section. */
	public String getCData(); 
	/**
	 * Null or an empty array means the element has no children; null entries in the array are
	 * skipped by XMLWriter.
	 */
	public XMLSupplier[] getDependents();
}
