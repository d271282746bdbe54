package com.velbelix.swing.dbutil;

/**
 * Sample target that needs SALARY plus at least one of the first three columns to be mapped.
 */
class TestTargetTable implements TargetTableDefinition {
   public String getSchemaName() {return "";}
   public String getTableName() {return "PERSONAL";}
   public String[] getAssignableColumns() {
      return new String[] {"NAME", "VORNAME", "GEBOREN_AM", "SALARY"};
   }
   public String[] getFixedAssignments() {
      return new String[] {"PERSON_ID=PERSONAL_PERSON_ID_SEQ.NEXTVAL", "JOB_ID=40"};
   }
   public boolean isAssignmentComplete(String[] selectedColumNames) {
      // The indexes follow getAssignableColumns. "< null >" marks an unmapped column, and the
      // array must hold at least four entries.
      if( selectedColumNames[3].equals("< null >")) return false;
      else if( selectedColumNames[0].equals("< null >") &&
               selectedColumNames[1].equals("< null >") &&
               selectedColumNames[2].equals("< null >")) return false;
      else return true;
      
   }
}
