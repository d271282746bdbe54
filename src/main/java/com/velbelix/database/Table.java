/*
 * Represents a database table within a Schema and lazily resolves its primary key and its foreign
 * keys in both directions from JDBC metadata, caching each result after the first call. The
 * primary key comes from getPrimaryKeys, falling back to unique index info if that call throws.
 * Foreign keys are read as rows grouped by key name and KEY_SEQ, then turned into ForeignKey
 * objects whose other table is found through the DataBase's schema lookup, so resolving a key may
 * trigger that schema's table load. isReferencedBy and isReferencing build on these cached arrays
 * and on equals.
 */
package com.velbelix.database;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.logging.Logger;

public class Table extends DataCollection {
    private static Logger log
            = Logger.getLogger(Table.class.getName());

    private PrimaryKey primaryKey;
    /**
     * Set on the first call of getPrimaryKey, before querying, so a table without a key, whose
     * primaryKey stays null, is not queried again.
     */
    private boolean primaryKeyRequested = false;

    /**
     * Null means not loaded yet; an empty array means loaded with no keys.
     */
    private ForeignKey[] foreignKeys = null;
    private ForeignKey[] referencingForeignKeys = null;

    public Table(String tableName, Schema schema) {
        super(tableName, schema);
    }

    public boolean isPartOfPrimaryKey(String columnName) throws SQLException {
        PrimaryKey pKey = getPrimaryKey();
        if (pKey == null) return false;
        return pKey.isPartOf(columnName);
    }

    public PrimaryKey getPrimaryKey() throws SQLException {
        if (!primaryKeyRequested) {
            primaryKeyRequested = true;
            DatabaseMetaData metaData = db.getCurrentConnection().getMetaData();
            try {
                ResultSet rs = metaData.getPrimaryKeys(null, schema.getName(), objectName);
                String pkName = null;
                Hashtable pkColNames = new Hashtable();
                while (rs.next()) {
                    String colName = rs.getString("COLUMN_NAME");
                    int keySeq = rs.getInt("KEY_SEQ");
                    // Columns are keyed by KEY_SEQ so the key can be rebuilt in declared order
                    // whatever order the driver returns rows in; pkName keeps the value from the
                    // last row.
                    pkColNames.put(new Integer(keySeq), colName);
                    pkName = rs.getString("PK_NAME");
                }
                rs.close();
                // Returning here leaves primaryKey null with the flag already set, so later calls
                // also return null.
                if (pkColNames.size() == 0) return null;

                Column[] pkColumns = new Column[pkColNames.size()];
                // KEY_SEQ starts at 1, so position i reads key i+1: rows arriving with KEY_SEQ 2
                // then 1 still yield columns in order 1, 2.
                for (int iPkColPos = 0; iPkColPos < pkColNames.size(); iPkColPos++) {
                    String pkColName = (String) pkColNames.get(new Integer(iPkColPos + 1));
                    pkColumns[iPkColPos] = getColumn(pkColName);
                }
                primaryKey = new PrimaryKey(pkName, pkColumns, this);
            } catch (SQLException ex) {
                // fall back to the index info when getPrimaryKeys fails
                ResultSet rs = metaData.getIndexInfo(null, null, objectName, true, true);
                while (rs.next()) {
                    // In the JDBC index info result, column 6 is INDEX_NAME and column 9 is
                    // COLUMN_NAME; only an index named PrimaryKey, in any case, is used, and a
                    // later matching row replaces an earlier one.
                    String idx = rs.getString(6);
                    if (idx != null && idx.equalsIgnoreCase("PrimaryKey")) {
                        // the number of key columns is unknown here, so a single column key is assumed
                        Column pkColumns[] = new Column[1];
                        pkColumns[0] = getColumn(rs.getString(9));
                        primaryKey = new PrimaryKey(pkColumns[0].getName(), pkColumns, this);

                    }
                }
                rs.close();
            }
        }
        return primaryKey;
    }

    public ForeignKey[] getForeignKeys() throws SQLException {
        if (foreignKeys == null) {
            ResultSet rs;

            DatabaseMetaData metaData = db.getCurrentConnection().getMetaData();
            rs = metaData.getImportedKeys(null, schema.getName(), objectName);
            // FK name => Hashtable pairs => <KEY_SEQ, [FKCOLUMN_NAME, PKTABLE_SCHEM,PKTABLE_NAME, PKCOLUMN_NAME]> 
            Hashtable fkHashTab = new Hashtable();
            while (rs.next()) {
                String pkTableSchema = rs.getString("PKTABLE_SCHEM");
                String pkTableName = rs.getString("PKTABLE_NAME");
                String pkColName = rs.getString("PKCOLUMN_NAME");
                String fkColName = rs.getString("FKCOLUMN_NAME");
                int keySeq = rs.getInt("KEY_SEQ");
                String fkName = rs.getString("FK_NAME");
                // Rows of one key share FK_NAME and are gathered into one inner table keyed by
                // KEY_SEQ.
                Hashtable columnNames = (Hashtable) fkHashTab.get(fkName);
                if (columnNames == null) columnNames = new Hashtable();
                columnNames.put(new Integer(keySeq), new String[]{fkColName, pkTableSchema, pkTableName, pkColName});
                fkHashTab.put(fkName, columnNames);
            }
            rs.close();

            // The array is cached before the empty check, so a table without foreign keys returns
            // a zero-length array and is not queried again.
            foreignKeys = new ForeignKey[fkHashTab.size()];
            if (fkHashTab.size() == 0) return foreignKeys;
            int iFK = 0;
            // Hashtable enumeration order is unspecified, so the keys land in the array in no
            // particular order.
            Enumeration keys = fkHashTab.keys();
            while (keys.hasMoreElements()) {
                String fkName = (String) keys.nextElement();
                Hashtable fkColHash = (Hashtable) fkHashTab.get(fkName);
                Column[] fkColumns = new Column[fkColHash.size()];
                Column[] pkColumns = new Column[fkColHash.size()];
                Table pkTable = null;
                // Walks KEY_SEQ positions 1 to n; pkTable is fetched only when the referenced
                // table name changes, so one lookup serves every column of a key that points at a
                // single table.
                for (int iFkColPos = 0; iFkColPos < fkColHash.size(); iFkColPos++) {
                    String[] fkColAttributes = (String[]) fkColHash.get(new Integer(iFkColPos + 1));
                    Column fkColumn = getColumn(fkColAttributes[0]);
                    fkColumns[iFkColPos] = fkColumn;
                    String pkTableName = fkColAttributes[2];
                    // The referenced table is looked up in its own schema, PKTABLE_SCHEM.
                    if (pkTable == null || (!pkTable.getName().equals(pkTableName))) {
                        pkTable = db.getSchema(fkColAttributes[1]).getTable(pkTableName);
                    }
                    Column pkColumn = pkTable.getColumn(fkColAttributes[3]);
                    pkColumns[iFkColPos] = pkColumn;
                }
                foreignKeys[iFK] = new ForeignKey(fkName, fkColumns, this, pkColumns, pkTable);
                iFK++;
            }
        }
        return foreignKeys;
    }

    public ForeignKey[] getReferencingForeignKeys() throws SQLException {
        if (referencingForeignKeys == null) {
            ResultSet rs;

            DatabaseMetaData metaData = db.getCurrentConnection().getMetaData();
            rs = metaData.getExportedKeys(null, schema.getName(), objectName);
            // FK name => Hashtable pairs => <KEY_SEQ, [FKCOLUMN_NAME, FKTABLE_SCHEM,FKTABLE_NAME,PKCOLUMN_NAME]>
            Hashtable fkHashTab = new Hashtable();
            while (rs.next()) {
                String pkColName = rs.getString("PKCOLUMN_NAME");
                String fkTableSchema = rs.getString("FKTABLE_SCHEM");
                String fkTable = rs.getString("FKTABLE_NAME");
                String fkColName = rs.getString("FKCOLUMN_NAME");
                int keySeq = rs.getInt("KEY_SEQ");
                String fkName = rs.getString("FK_NAME");
                Hashtable columnNames = (Hashtable) fkHashTab.get(fkName);
                if (columnNames == null) columnNames = new Hashtable();
                columnNames.put(new Integer(keySeq), new String[]{fkColName, fkTableSchema, fkTable, pkColName});
                fkHashTab.put(fkName, columnNames);
            }
            rs.close();

            // Built like getForeignKeys with the roles swapped: this table is the referenced side,
            // and each key's referencing table comes from FKTABLE_NAME.
            referencingForeignKeys = new ForeignKey[fkHashTab.size()];
            if (fkHashTab.size() == 0) return referencingForeignKeys;
            int iFK = 0;
            Enumeration keys = fkHashTab.keys();
            while (keys.hasMoreElements()) {
                String fkName = (String) keys.nextElement();
                Hashtable fkColHash = (Hashtable) fkHashTab.get(fkName);
                Column[] fkColumns = new Column[fkColHash.size()];
                Column[] pkColumns = new Column[fkColHash.size()];
                Table fkTable = null;
                for (int iFkColPos = 0; iFkColPos < fkColHash.size(); iFkColPos++) {
                    String[] fkColAttributes = (String[]) fkColHash.get(new Integer(iFkColPos + 1));
                    String fkTableName = fkColAttributes[2];
                    // The referenced column always belongs to this table; the referencing table is
                    // resolved in its own schema, FKTABLE_SCHEM.
                    Column pkColumn = getColumn(fkColAttributes[3]);
                    if (fkTable == null || !fkTable.getName().equals(fkTableName))
                        fkTable = db.getSchema(fkColAttributes[1]).getTable(fkTableName);
                    Column fkColumn = fkTable.getColumn(fkColAttributes[0]);
                    fkColumns[iFkColPos] = fkColumn;
                    pkColumns[iFkColPos] = pkColumn;
                }
                // Passes the referencing table where getForeignKeys passes this, and passes this
                // where getForeignKeys passes the referenced table.
                referencingForeignKeys[iFK] = new ForeignKey(fkName, fkColumns, fkTable, pkColumns, this);
                iFK++;
            }
        }
        return referencingForeignKeys;
    }

    /**
     * Matches only tables of the very same Schema instance with equal names; a View or any other
     * type never equals a Table.
     */
    public boolean equals(Object o) {
        if (o instanceof Table) {
            Table otherTable = (Table) o;
            if (getSchema() == otherTable.getSchema()
                    && getName().equals(otherTable.getName()))
                return true;
        }
        return false;
    }

    /**
     * True when any referencing key's table equals the given one under equals; the keys are loaded
     * on first use.
     */
    public boolean isReferencedBy(Table referencingTable) throws SQLException {
        ForeignKey[] rFK = getReferencingForeignKeys();
        for (int i = 0; i < rFK.length; i++)
            if (rFK[i].getTable().equals(referencingTable))
                return true;
        return false;
    }

    /**
     * True when any of this table's own foreign keys points at a table equal to the given one.
     */
    public boolean isReferencing(Table referencedTable) throws SQLException {
        ForeignKey[] rFK = getForeignKeys();
        for (int i = 0; i < rFK.length; i++)
            if (rFK[i].getReferencedTable().equals(referencedTable))
                return true;
        return false;
    }
}
