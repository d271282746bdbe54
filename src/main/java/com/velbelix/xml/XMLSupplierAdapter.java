package com.velbelix.xml;

import java.util.Map;

/**
 * @see XMLWriter
 */
public class XMLSupplierAdapter implements XMLSupplier {

    /**
     * Override and return tag name, defaults to <code>toString()</code>.
     *
     * @return element tag name
     */
    @Override
    public String getTagName() {
        // Without an override the tag name is the object's toString(), so the default identity
        // text would become the tag.
        return toString();
    }

    /**
     * @return <code>null</code>
     */
    @Override
    public Map<String, String> getAttributes() {
        // Every getter here returns null, which XMLWriter reads as absent content, so a subclass
        // with no overrides is written as an empty element.
        return null;
    }

    /**
     * @return <code>null</code>
     */
    @Override
    public String getText() {
        return null;
    }

    /**
     * @return <code>null</code>
     */
    @Override
    public String getCData() {
        return null;
    }

    /**
     * @return <code>null</code>
     */
    @Override
    public XMLSupplier[] getDependents() {
        return null;
    }
}
