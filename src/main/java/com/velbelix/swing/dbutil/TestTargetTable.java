/*
 * Fixed sample target table. Of its four assignable columns, the last must be mapped, and so must
 * at least one of the first three.
 */
package com.velbelix.swing.dbutil;

class TestTargetTable implements TargetTableDefinition {
   public String getSchemaName() {return "";}
   public String getTableName() {return "PERSONAL";}
   public String[] getAssignableColumns() {
      return new String[] {"NAME", "VORNAME", "GEBOREN_AM", "SALARY"};
   }
   public String[] getFixedAssignments() {
      // Each entry has the form column=value; its right side is a fixed value or an expression
      // rather than an input column.
      return new String[] {"PERSON_ID=PERSONAL_PERSON_ID_SEQ.NEXTVAL", "JOB_ID=40"};
   }
   public boolean isAssignmentComplete(String[] selectedColumNames) {
      // The indexes follow getAssignableColumns. EMPTY_TYPE marks an unmapped column, and the
      // array must hold at least four entries.
      if( selectedColumNames[3].equals(JTableLoaderDialog.EMPTY_TYPE)) return false;
      else if( selectedColumNames[0].equals(JTableLoaderDialog.EMPTY_TYPE) &&
               selectedColumNames[1].equals(JTableLoaderDialog.EMPTY_TYPE) &&
               selectedColumNames[2].equals(JTableLoaderDialog.EMPTY_TYPE)) return false;
      else return true;
      
   }
}
