/*
 * Represents a schema view; its behaviour all comes from DataCollection, unchanged.
 */
package com.velbelix.database;

import java.util.logging.Logger;

public class View extends DataCollection {
    private static Logger log = Logger.getLogger(View.class.getName());

    public View(String viewName, Schema schema) {
        super(viewName, schema);
    }
}
