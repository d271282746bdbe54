package com.velbelix.swing.table;

/**
 * Provide handling fix holidays to JMonthTables and its subclasses.
 * Classes that implement this interface will get the chance to calculate and
 * check holidays in the overriden methods handlesFixHolidays and isHoliday.
 */
public interface Holiday {

	/**
	 * Year value that matches a fix holiday in every year.
	 */
	int YEAR_FIX_DAY = 9999;
	
	/**
	 * Implement handling of fix holidays if this method returns "true". 
	 * @return true if the model handles fix holidays (all dates in all months
	 * are fix holidays)
	 */
	boolean handlesFixHolidays();

	/**
	 * Tell the JMonthTable whether the given date is a holiday.
	 * @param year to check
	 * @param month to check
	 * @param day_of_month to check
	 * @return true if the date will be marked as fix holiday
	 */
	boolean isHoliday(int year, int month, int day_of_month);

	/**
	 * Return the holiday description for the given date.
	 * @param year to check
	 * @param month to check
	 * @param day_of_month to check
	 * @return the description text associated with the given date or null if no date description is available 
	 */
	public String getDescription(int year, int month, int day_of_month);
 	
	/**
	 * Tell the JMonthTable if the current holiday model allows editing the holidays
	 * @return true if the holiday description can be edited
	 */
	public boolean isEditable();
	
	/**
	 * Set the isHoliday flag for the date identified by the given parameters.
	 * @param year to check
	 * @param month to check
	 * @param day_of_month to check
	 * @param isHoliday true, if the flag "isHoliday" will be set for the date described by the given parameters.
	 */
	public void setIsHoliday(int year, int month, int day_of_month, boolean isHoliday);
	
	/**
	 * Set the holiday description for the date identified by the given parameters.
	 * @param year to check
	 * @param month to check
	 * @param day_of_month to check
	 * @param description the description to set
	 */
	public void setDescription(int year, int month, int day_of_month, String description);
	
}
