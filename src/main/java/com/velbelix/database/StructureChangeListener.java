/*
 * Callback for objects told when a Schema gains procedures.
 */
package com.velbelix.database;

import java.util.EventListener;

public interface StructureChangeListener extends EventListener {
    public void dependantsAdded(Object[] newDependants);
}
