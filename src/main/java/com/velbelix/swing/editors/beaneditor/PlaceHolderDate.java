/*
 * Lets an XMLGregorianCalendar value be held and edited as a java.util.Date. The calendar's
 * instant is copied into the Date millis, and getDataObject builds a new XMLGregorianCalendar from
 * the Date's current time.
 */
package com.velbelix.swing.editors.beaneditor;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/******************************************************************************
 * 
 * This class is a placeholder that acts as a creator for the correct XMLGregorianCalendar
 * instance
 * 
 ****************************************************************************** */

class PlaceHolderDate extends Date
{
	Class<?> dataType;
	
	/**
	 * Only the type is recorded; the Date keeps its default value, the time at construction.
	 */
	PlaceHolderDate(Class<XMLGregorianCalendar> dataType)
	{
		this.dataType = dataType;
	}
	
	PlaceHolderDate(XMLGregorianCalendar dataObject)
	{
		// Only the instant in milliseconds is copied, since a Date carries no time zone.
		super(dataObject.toGregorianCalendar().getTime().getTime());
		this.dataType = dataObject.getClass();
	}
	
	
	public Object getDataObject() throws Exception
	{
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(this);
		// The calendar is built in the default time zone, so the result carries that zone,
		// whatever the original value had.
		return DatatypeFactory.newInstance().newXMLGregorianCalendar(cal);
	}
}
