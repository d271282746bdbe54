/*
 * Describes the target table of an import: its name and schema, its assignable and fixed columns,
 * and a completeness test for a column mapping.
 */
package com.velbelix.swing.dbutil;

public interface TargetTableDefinition {

   public String getSchemaName();
   public String getTableName();

   public String[] getAssignableColumns();
   public String[] getFixedAssignments();

   public boolean isAssignmentComplete(String[] selectedColumNames);

}
