/*
 * Models one database schema and lazily reads its tables, views and procedures from the
 * connection's JDBC metadata the first time each kind is asked for. Every public getter first
 * calls the matching private load method. That method runs its query once per Schema instance,
 * guarded by a requested flag, and caches the result in an array or set, so later calls return the
 * cache without querying again. Procedures can also be supplied from outside through
 * addProcedures. Whenever procedures are loaded or added, each registered StructureChangeListener
 * receives them as new dependants.
 */
package com.velbelix.database;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Logger;

public class Schema implements Comparable {
    private static Logger log
            = Logger.getLogger(Schema.class.getName());
    /**
     * Listeners told through dependantsAdded whenever procedures are loaded or added; they are
     * notified in registration order.
     */
    private Vector structChangeListeners = new Vector();

    private DataBase db;

    private String schemaName;

    private Table[] tables;

    private View[] views;

    /**
     * Cached procedures; as a TreeSet it keeps them in its sorted order and drops any that compare
     * equal to one already present.
     */
    private TreeSet procedures = new TreeSet();

    /**
     * Set only after the tables array is fully built, so a load that throws leaves it false and
     * the next call queries again.
     */
    private boolean bTablesRequested = false;

    private boolean bViewsRequested = false;

    private boolean bProceduresRequested = false;

    public Schema(String name, DataBase db) {
        // an empty schema name is treated as no schema
        this.db = db;
        // A null name makes the metadata queries pass null as the schema pattern, which JDBC
        // treats as not narrowing the search by schema.
        this.schemaName
                = (name == null || name.equals(""))
                ? null
                : name;
    }

    public String getName() {
        return schemaName;
    }

    /**
     * Orders schemas by their name text, taken through toString.
     */
    public int compareTo(Object o) {
        return toString().compareTo(o.toString());
    }

    public String toString() {
        return schemaName;
    }

    public DataBase getDataBase() {
        return db;
    }

    /**
     * Triggers both lazy loads before sizing the combined array.
     */
    public DataCollection[] getDataCollections() throws SQLException {
        loadTables();
        loadViews();

        // Tables come first, then views: with 3 tables and 2 views, slots 0 to 2 hold tables and
        // slots 3 to 4 hold views.
        DataCollection[] dataCollections = new DataCollection[tables.length + views.length];

        for (int i = 0; i < tables.length; i++)
            dataCollections[i] = tables[i];
        for (int i = 0; i < views.length; i++)
            dataCollections[i + tables.length] = views[i];

        return dataCollections;
    }

    public Table[] getTables() throws SQLException {
        loadTables();
        return tables;
    }

    public View[] getViews() throws SQLException {
        loadViews();
        return views;
    }

    public Procedure[] getProcedures() throws SQLException {
        loadProcedures();
        Procedure[] procArray = new Procedure[procedures.size()];
        Iterator iter = procedures.iterator();
        int i = 0;
        while (iter.hasNext()) {
            procArray[i] = (Procedure) iter.next();
            i++;
        }
        return procArray;
    }

    public String[] getTableNames() throws SQLException {
        loadTables();
        String[] tabNames = new String[tables.length];
        for (int i = 0; i < tables.length; i++)
            tabNames[i] = tables[i].getName();
        return tabNames;
    }

    public String[] getViewNames() throws SQLException {
        loadViews();
        String[] viewNames = new String[views.length];
        for (int i = 0; i < views.length; i++)
            viewNames[i] = views[i].getName();
        return viewNames;
    }

    /**
     * Linear, case-sensitive match on the exact name; returns null when no table has that name.
     */
    public Table getTable(String tableName) throws SQLException {
        loadTables();
        for (int i = 0; i < tables.length; i++) {
            if (tables[i].getName().equals(tableName))
                return tables[i];
        }
        return null;
    }

    private void loadTables() throws SQLException {
        if (bTablesRequested)
            return;

        // Names are gathered into a TreeSet first so the cached array comes out sorted and without
        // duplicates under the set's ordering.
        TreeSet tabSet = new TreeSet();

        DatabaseMetaData dbMetaData = db.getCurrentConnection().getMetaData();
        ResultSet rs = dbMetaData.getTables(null, schemaName, null, new String[]{"TABLE"});
        while (rs.next()) {
            String tableName = rs.getString("TABLE_NAME");

            // skip Oracle recycle bin tables
            if (tableName.startsWith("BIN$")) continue;
            Table table = new Table(tableName, this);
            tabSet.add(table);
        }
        rs.close();

        // Copies the set into the cached array in the set's iteration order.
        tables = new Table[tabSet.size()];
        Iterator iter = tabSet.iterator();
        int i = 0;
        while (iter.hasNext()) {
            tables[i] = (Table) iter.next();
            i++;
        }
        bTablesRequested = true;
    }

    public View getView(String viewName) throws SQLException {
        loadViews();
        for (int i = 0; i < views.length; i++) {
            if (views[i].getName().equals(viewName))
                return views[i];
        }
        return null;
    }


    private void loadViews() throws SQLException {
        if (bViewsRequested)
            return;

        TreeSet viewSet = new TreeSet();

        DatabaseMetaData dbMetaData = db.getCurrentConnection().getMetaData();
        // Same query as loadTables but restricted to the VIEW type, with no name filtering.
        ResultSet rs = dbMetaData.getTables(null, schemaName, null, new String[]{"VIEW"});
        while (rs.next()) {
            View view = new View(rs.getString("TABLE_NAME"), this);
            viewSet.add(view);
        }
        rs.close();

        views = new View[viewSet.size()];
        Iterator iter = viewSet.iterator();
        int i = 0;
        while (iter.hasNext()) {
            views[i] = (View) iter.next();
            i++;
        }
        bViewsRequested = true;
    }

    public Procedure getProcedure(String procedureName) throws SQLException {
        loadProcedures();
        Iterator i = procedures.iterator();
        // Scans the set in order and returns the first procedure whose name matches exactly, or
        // null.
        while (i.hasNext()) {
            Procedure proc = (Procedure) i.next();
            if (proc.getName().equals(procedureName))
                return proc;
        }
        return null;
    }

    private void loadProcedures() throws SQLException {
        if (bProceduresRequested)
            return;

        DatabaseMetaData dbMetaData = db.getCurrentConnection().getMetaData();

        ResultSet rs = dbMetaData.getProcedures(null, schemaName, null);
        while (rs.next()) {
            String procCatalog = rs.getString("PROCEDURE_CAT");
            String procName = rs.getString("PROCEDURE_NAME");
            String procRemarks = rs.getString("REMARKS");
            short procType = rs.getShort("PROCEDURE_TYPE");


            Procedure procedure = new Procedure(procName, procCatalog, this, procType, -1);
            procedures.add(procedure);
        }
        rs.close();
        // The flag is set before getProcedures is called below, so its nested loadProcedures
        // returns at once instead of recursing.
        bProceduresRequested = true;

        // Listeners receive the whole cached set as an array, including any procedures added
        // earlier through addProcedures.
        Procedure[] procArray = getProcedures();
        for (int i = 0; i < structChangeListeners.size(); i++) {
            StructureChangeListener l = (StructureChangeListener) structChangeListeners.elementAt(i);
            l.dependantsAdded(procArray);
        }
    }


    /**
     * Adds the given procedures to the cached set and passes the same array to every listener;
     * procedures already cached are not added twice but are still reported.
     */
    protected void addProcedures(Procedure[] procs) {
        log.fine("addProcedures");
        for (int i = 0; i < procs.length; i++)
            procedures.add(procs[i]);

        for (int i = 0; i < structChangeListeners.size(); i++) {
            StructureChangeListener l = (StructureChangeListener) structChangeListeners.elementAt(i);
            l.dependantsAdded(procs);
        }
    }


    public void addStructureChangeListener(StructureChangeListener l) {
        structChangeListeners.addElement(l);
    }

    public void removeStructureChangeListener(StructureChangeListener l) {
        structChangeListeners.removeElement(l);
    }


    /**
     * Demonstration entry point: connects, prints the table, view and procedure names of the
     * schema named HR, then lists the catalogs the driver reports; any exception is logged and
     * printed.
     */
    public static void main(String[] args) {
        try {

            OraDataBase db = new OraDataBase("devDB", "hr", "hr");
            db.connect();
            Schema[] schemas = db.getSchemas();

            for (int i = 0; i < schemas.length; i++) {
                if (schemas[i].getName().equals("HR")) {
                    System.out.println("Tables:\n");
                    String[] tableNames = schemas[i].getTableNames();
                    for (int iTab = 0; iTab < tableNames.length; iTab++)
                        System.out.println("  " + tableNames[iTab]);

                    System.out.println("\nViews:\n");

                    String[] viewNames = schemas[i].getViewNames();
                    for (int iView = 0; iView < viewNames.length; iView++)
                        System.out.println("  " + viewNames[iView]);

                    System.out.println("\nProcedures:\n");
                    Procedure[] procs = schemas[i].getProcedures();
                    for (int iProc = 0; iProc < procs.length; iProc++)
                        System.out.println("  "
                                + procs[iProc].getName() + "(...)"
                        );
                }
            }

            DatabaseMetaData dbMetaData = db.getCurrentConnection().getMetaData();
            ResultSet rs = dbMetaData.getCatalogs();
            while (rs.next()) System.out.println(rs.getString(1));
            rs.close();
        } catch (Exception e) {
            log.throwing(Schema.class.getName(), "main", e);
            e.printStackTrace();
        }


    }
}
