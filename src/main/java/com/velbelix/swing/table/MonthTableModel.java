/*
 * Lays out one month as a grid of seven Monday-first columns. Each cell holds the day number as an
 * Integer, or null outside the month. A GregorianCalendar kept on the first of the month gives the
 * weekday of day 1, and initVariables derives two counts from it: how many days fall in the first
 * row and how many days the month has. getValueAt, getRowCount, getRowIndex and getColumnIndex all
 * compute from these two counts. setYear and setMonth therefore recompute them before telling
 * listeners the data changed. Language is a static setting, so it applies to month and day names
 * in every instance.
 */
package com.velbelix.swing.table;

import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.table.AbstractTableModel;

public class MonthTableModel extends AbstractTableModel
{
  public static int LANGUAGE_ENGLISH = 0;
  public static int LANGUAGE_GERMAN  = 1;
  
  /**
   * Static, so setLanguage changes the names in every model at once.
   */
  private static int iLanguage = LANGUAGE_ENGLISH;
  private boolean bShowDayAbbrevation = true;
  private GregorianCalendar calendar;
  /**
   * The number of days of the month that fall in row 0, from 1 to 7.
   */
  private int numberOfDaysInFirstWeek;
  private int numberOfDaysInMonth;
  private boolean bVariableRowNumber = false;
  
  public MonthTableModel()
  {
    calendar = new GregorianCalendar();
    // the layout is computed from the weekday of the calendar's day, so it has to be the first of the month
    calendar.set(Calendar.DAY_OF_MONTH, 1);
    // Needed to match the Monday-first columns that getColumnIndexFirstDay assumes.
    calendar.setFirstDayOfWeek(Calendar.MONDAY);
    
    initVariables();
  }
  public MonthTableModel(int year, int month) 
  {
    // Month is 1-based here, but Calendar months start at 0.
    calendar = new GregorianCalendar(year, month-1, 1);
    calendar.setFirstDayOfWeek(Calendar.MONDAY);
    
    initVariables();
  }
  private void initVariables()
  {
    // For example, a month that starts on a Wednesday has its first day in column 2, which gives 5
    // days in the first row.
    numberOfDaysInFirstWeek = 7 - getColumnIndexFirstDay();
    numberOfDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
  }
  public void setVariableRowNumber(boolean variableRowNumber)
  {
    bVariableRowNumber = variableRowNumber;
  }
  
  public void setDayAbbrevation(boolean dayAbbrevation)
  {
    bShowDayAbbrevation = dayAbbrevation;
  }
  public int getRowCount() 
  {
    if (bVariableRowNumber)
    {
      // For example, with 31 days and 5 in the first row, 26 days remain; 26 % 7 is 5, so there
      // are 26 / 7 + 2 = 5 rows. With 28 days and 7 in the first row, 21 % 7 is 0, so there are 3
      // + 1 = 4 rows.
      if ((numberOfDaysInMonth-numberOfDaysInFirstWeek) % 7 == 0) return (numberOfDaysInMonth-numberOfDaysInFirstWeek) / 7 + 1;
      else                                                        return (numberOfDaysInMonth-numberOfDaysInFirstWeek) / 7 + 2;
    }
    else 
      return 6;
  }
  public int getColumnCount() { return 7; }
  public String getColumnName(int columnIndex)
  {
    if (bShowDayAbbrevation)
    {
      // The German letters differ: D for Dienstag and Donnerstag, M for Mittwoch. Columns 5 and 6
      // both show S.
      switch(columnIndex) {
        case 0:  return "M";
        case 1:  return iLanguage == LANGUAGE_ENGLISH ? "T" : "D";
        case 2:  return iLanguage == LANGUAGE_ENGLISH ? "W" : "M";
        case 3:  return iLanguage == LANGUAGE_ENGLISH ? "T" : "D";
        case 4:  return "F";
        case 5:  return "S";
      default:  return "S";
      }
    }
    else
    {
      if (iLanguage == LANGUAGE_ENGLISH)
      {
        switch(columnIndex) {
          case 0:  return "Monday";
          case 1:  return "Tuesday";
          case 2:  return "Wednesday";
          case 3:  return "Thursday";
          case 4:  return "Friday";
          case 5:  return "Saturday";
        default:  return "Sunday";
        }
      }
      else
      {
        switch(columnIndex) {
          case 0:  return "Montag";
          case 1:  return "Dienstag";
          case 2:  return "Mittwoch";
          case 3:  return "Donnerstag";
          case 4:  return "Freitag";
          case 5:  return "Samstag";
        default:  return "Sonntag";
        }
      }
    }
  }
  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    // Only cells that hold a day can be edited; cells before day 1 and after the last day are
    // null.
    if (getValueAt(rowIndex, columnIndex) == null) return false;
    else                                           return true;
  }
  public Object getValueAt(int rowIndex, int columnIndex) 
  {
    if (rowIndex == 0)
    {
      // first row index
    
      int columnIndexFirstOfMonth = getColumnIndexFirstDay();
      
      // If the month starts on a Wednesday (index 2), column 2 gives 1 and column 6 gives 5.
      if (columnIndex-columnIndexFirstOfMonth+1 > 0) return new Integer(columnIndex-columnIndexFirstOfMonth+1);
      else                                           return null;
    }
    else
    {
      // other row indizes
      
      int day = numberOfDaysInFirstWeek + (rowIndex - 1) * 7 + columnIndex + 1;
      
      if (day <= numberOfDaysInMonth) return new Integer(day);
      else                            return null;
    }
  }
  /**
   * Does nothing, because the day numbers come from the calendar.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {}

  public void setYear(int year) 
  { 
    // The day of month stays at 1, so the weekday that initVariables reads is that of the first of
    // the new month.
    calendar.set(Calendar.YEAR, year);
    initVariables();
    fireTableDataChanged();
  }
  public void setMonth(int month) 
  {
    calendar.set(Calendar.MONTH, month-1); 
    initVariables();
    fireTableDataChanged();
  }
  public int getMonth() 
  {
    return calendar.get(Calendar.MONTH)+1; 
  }
  public String getMonthName() 
  { 
    if (iLanguage == LANGUAGE_ENGLISH)
    {
      switch (calendar.get(Calendar.MONTH)+1)
      {
        case 1: return "January";
        case 2: return "February";
        case 3: return "March";
        case 4: return "April";
        case 5: return "May";
        case 6: return "June";
        case 7: return "July";
        case 8: return "August";
        case 9: return "September";
        case 10: return "October";
        case 11: return "November";
        default: return "December";
      }
    }
    else
    {
      switch (calendar.get(Calendar.MONTH)+1)
      {
        case 1: return "Januar";
        case 2: return "Februar";
        case 3: return "M\u00e4rz";
        case 4: return "April";
        case 5: return "Mai";
        case 6: return "Juni";
        case 7: return "Juli";
        case 8: return "August";
        case 9: return "September";
        case 10: return "Oktober";
        case 11: return "November";
        default: return "Dezember";
      }
    }
  
  }
  public int getYear()  { return calendar.get(Calendar.YEAR); }
  public int getLastDayInMonth()  { return numberOfDaysInMonth; }
  public int getRowIndex(int day)
  {
    // For example, with 5 days in the first row, day 12 gives 7 % 7 == 0, so row 1; day 13 gives 8
    // / 7 + 1, so row 2.
    if (day > numberOfDaysInMonth)              return -1;
    else if (day <= numberOfDaysInFirstWeek)    return 0;
    else                                        
    {
      if ((day-numberOfDaysInFirstWeek) % 7 == 0) return (day-numberOfDaysInFirstWeek) / 7;
      else                                        return (day-numberOfDaysInFirstWeek) / 7 + 1;
    }
  }
  public int getColumnIndex(int day)
  {
    // With 5 days in the first row, day 3 is in column 6 - 5 + 3 = 4, and day 13 gives 8 % 7 - 1 =
    // 0.
    if (day > numberOfDaysInMonth)              return -1;
    else if (day <= numberOfDaysInFirstWeek)    return 6 - numberOfDaysInFirstWeek + day;
    else                                        
    {
      if ((day-numberOfDaysInFirstWeek) % 7 == 0) return 6;
      else                                        return (day-numberOfDaysInFirstWeek) % 7 - 1;
    }
  }
  public int getColumnIndexFirstDay()
  {
    // Calendar numbers Sunday as 1 and Monday as 2, so Sunday falls to the default case and goes
    // in column 6.
    switch(calendar.get(Calendar.DAY_OF_WEEK))
    {
      case 2:   return 0;
      case 3:   return 1;
      case 4:   return 2;
      case 5:   return 3;
      case 6:   return 4;
      case 7:   return 5;
    default:   return 6;
    }
  }
  public static void setLanguage(int language)
  {
    iLanguage = language;
  }

}
