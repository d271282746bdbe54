package com.velbelix.database;

/** The class DataBaseListRenderer is used for list entry representation of
 *  different DataBase objects
 */
class DataBaseListRenderer {
  DataBase db;
  
  public DataBaseListRenderer(DataBase db) {
    this.db = db;
  }
  
  public String toString()
  {
    // use specific representation for different database types
    if (db instanceof OraDataBase)
    {
      OraDataBase oraDB = (OraDataBase)db;
      return "ORACLE DB "+oraDB.getName()+" (user "
        +(oraDB.getUserName()==null?"undefined"
          :oraDB.getUserName())+")";
    }
    else if (db instanceof OdbcDataBase)
    {
      OdbcDataBase odbcDB = (OdbcDataBase)db;
      // An empty user name is treated like a missing one, so no "(user )" suffix is shown.
      if (odbcDB.getUserName() == null
      || odbcDB.getUserName().equals(""))
      {
        if (odbcDB.getFileName() == null)
          return "ODBC DSN "+odbcDB.getName();
        else
          return "ODBC File "+odbcDB.getFileName();
      }
      else {
        if (odbcDB.getFileName() == null)
          return "ODBC DSN "+odbcDB.getName()
          +" (user "+odbcDB.getUserName()+")";
        else
          return "ODBC File "+odbcDB.getFileName()
          +" (user "+odbcDB.getUserName()+")"; 
      }
    }
    else if (db instanceof CustomDataBase)
    {
      // use "real" URL for custom DB
      return ((CustomDataBase)db).dbURL;
    }
    return db.getName();
  }
}
