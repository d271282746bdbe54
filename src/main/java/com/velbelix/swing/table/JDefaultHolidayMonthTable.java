/*
 * Stores holidays in a Hashtable keyed by a zero-padded month-day string, so each entry recurs in
 * every year and all lookups and updates ignore the year argument. isHoliday only tests whether a
 * key exists. setIsHoliday adds a key with an empty description or removes it. setDescription
 * changes only days already marked. The constructor seeds five entries after the superclass has
 * built the month table.
 */
package com.velbelix.swing.table;

import com.velbelix.swing.JOkCancelDialog;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.logging.Logger;

import javax.swing.UIManager;

/**
 * A month table that shows holidays.
 * May be used as is, but normally you provide your own Holiday implementation
 * (for example your job may be completely on monday-wednesday 
 * and monday is all days a holiday)
 */

public class JDefaultHolidayMonthTable extends JMonthTable implements Holiday {

	private static Logger log = Logger.getLogger(JDefaultHolidayMonthTable.class.getName());
	private Hashtable holidays = new Hashtable();
	
	public JDefaultHolidayMonthTable(int year, int month) {
		super(year, month);

		// init with swiss holidays
		holidays.put(getMMDD(1,1), "Neujahr");
		holidays.put(getMMDD(1,2), "Berchtoldstag");
		holidays.put(getMMDD(8,1), "Nationalfeiertag");
		holidays.put(getMMDD(12,25), "Weihnachten");
		holidays.put(getMMDD(12,26), "Stefanstag");		
	}


	/**
	 * Pads month and day to two digits each, so month 8, day 1 gives "0801" and the same date
	 * always maps to the same key. Values of 100 or more would produce keys longer than four
	 * characters.
	 */
	public String getMMDD(int month, int day)
	{
		String str_month, str_day;
		if (month < 10)
		{
			str_month = "0" + Integer.toString(month);
		}
		else
		{
			str_month = Integer.toString(month);
		}
		if (day < 10)
		{
			str_day = "0" + Integer.toString(day);
		}
		else
		{
			str_day = Integer.toString(day);
		}
		return str_month + str_day;	
	}
	
	/**
	 * simple test for a holiday table
	 */
	public static void main(String[] args) {
		
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			JDefaultHolidayMonthTable table = new JDefaultHolidayMonthTable(2000, 12);
			JOkCancelDialog dialog = new JOkCancelDialog("Test DefaultHolidayMonthTable");
			dialog.getCustomPanel().setLayout(new BorderLayout());
			dialog.getCustomPanel().add(table.getTableHeader(), BorderLayout.NORTH);
			dialog.getCustomPanel().add(table, BorderLayout.CENTER);			
			dialog.pack();
			dialog.centerDialog();
			dialog.setVisible(true);
		} catch (Exception e) {
			log.throwing(JDefaultHolidayMonthTable.class.getName(), "main", e);
			e.printStackTrace();
		}
	}

	public boolean handlesFixHolidays() {
		// we handle no fix holidays 
		return false;
	}


	public boolean isHoliday(int year, int month, int day_of_month) {

		// A day marked through setIsHoliday has the empty string as its value, which is not null,
		// so it still counts as a holiday.
		if (holidays.get(getMMDD(month, day_of_month)) == null) {
			return false; // no description for date found
		}
		return true;
	}


	public String getDescription(int year, int month, int day_of_month) {

		return (String)holidays.get(getMMDD(month, day_of_month));
	}

	public boolean isEditable() {
		return true;
	}
	
	public void setIsHoliday(int year, int month, int day_of_month, boolean isHoliday){

		if (isHoliday) {
			// Marking a day that is already a holiday keeps its existing description instead of
			// overwriting it with an empty one.
			if (holidays.get(getMMDD(month, day_of_month)) == null) {
				holidays.put(getMMDD(month, day_of_month), "");	
			}
		} else {
			holidays.remove(getMMDD(month, day_of_month));
		}
	}
	
	public void setDescription(int year, int month, int day_of_month, String description){

		// Days that are not holidays are left unchanged, so setIsHoliday must be called before a
		// description can be set.
		if (holidays.get(getMMDD(month, day_of_month)) != null){
			holidays.remove(getMMDD(month, day_of_month));
			holidays.put(getMMDD(month, day_of_month), description);
		}	
	}
}
