/*
 * Builds an OK/Cancel dialog for picking a date and optionally a time. The layout has year and
 * month spinners at the top, a month table for the day in the middle, and hour, minute and second
 * spinners at the bottom. Every constructor fixes a SimpleDateFormat and decides which parts are
 * shown, then calls initDialog, which loads the start date through setDate and adds only the
 * panels that were asked for. setDate updates the shared calendar, the month model, the table and
 * all five spinners together, and the year and month spinner listeners change the model in place
 * while keeping the chosen day inside the new month. After the dialog closes, getDate rebuilds a
 * Date from the spinners and the table's day, and getDateString formats that Date.
 */
package com.velbelix.swing;

import com.velbelix.swing.table.JMonthTable;
import com.velbelix.swing.table.MonthTableModel;
import com.velbelix.util.XString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JDateTimeChooser extends JOkCancelDialog {
	
	private static Logger log = Logger.getLogger(JDateTimeChooser.class.getName());
	
	/**
	 * Unit codes accepted by getDateAddPeriod; any other value leaves the date unchanged.
	 */
	public static final int YEAR = 10;
	public static final int MONTH = 20;
	public static final int WEEK = 30;
	public static final int DAY = 40;
	public static final int MINUTE = 50;
	
	
    /**
     * Holds the date last passed to setDate; getDate builds its own calendar and does not read
     * this one.
     */
    protected GregorianCalendar   	calendar = new GregorianCalendar();
	/**
	 * Used only by getDateString to format the chosen date.
	 */
	protected SimpleDateFormat		dateFormat;
	
    
    /**
     * Spinner ranges are year 0 to 9999, month 1 to 12 (one-based, unlike the calendar's MONTH
     * field), hour 0 to 23, and minute and second 0 to 59. setDate fills the time spinners even
     * when they are hidden, so getDate still uses their values.
     */
    protected JSpinner  rfYear = new JSpinner(new SpinnerNumberModel(0, 0, 9999, 1));
    protected JSpinner  rfMonth = new JSpinner(new SpinnerNumberModel(1, 1, 12, 1));
    protected JSpinner	rfHour = new JSpinner(new SpinnerNumberModel(0, 0, 23, 1));
    protected JSpinner	rfMinute = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
    protected JSpinner	rfSecond = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
	
	
	/**
	 * A panel stays null when none of its fields is shown, and initDialog adds only the non-null
	 * panels.
	 */
	protected JPanel				panelYearMonth;
	protected JPanel				panelTable;
	protected JPanel				panelHourMinute;
	
	/**
	 * setDate replaces this model; the year and month listeners change it in place.
	 */
	protected MonthTableModel		monthModel;
	protected JMonthTable			monthTable;
	
	protected int                   tableOffset = 10;
	
	protected Class					dateClass;
	protected String				formatPattern;
	
	
	public JDateTimeChooser(String title, boolean showTimeFields) {
		super(title);
		// The pattern is day, full month name and year, plus 24-hour time when time fields are
		// shown.
		dateFormat = new SimpleDateFormat("dd. MMMMM yyyy" + (showTimeFields ? " HH:mm:ss" : "" ));
		// Year, month and day are always shown by this constructor; the three time fields follow
		// the flag.
		initDialog(new Date(), true, true, true, showTimeFields, showTimeFields, showTimeFields);
	}
	

	public JDateTimeChooser(String title, Date date, boolean showTimeFields) {
		super(title);
		dateFormat = new SimpleDateFormat("dd. MMMMM yyyy" + (showTimeFields ? " HH:mm:ss" : "" ));
		initDialog(date == null ? new Date() : date, true, true, true, showTimeFields, showTimeFields, showTimeFields);
	}
	
	
	/**
	 * The month argument is one-based, so 3 becomes calendar MONTH 2, which is March; hour, minute
	 * and second are set to zero.
	 */
	public JDateTimeChooser(String title, int year, int month, int day, boolean showTimeFields) {
		super(title);
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(GregorianCalendar.YEAR, year);
		cal.set(GregorianCalendar.MONTH, month - 1);
		cal.set(GregorianCalendar.DAY_OF_MONTH, day);
		cal.set(GregorianCalendar.HOUR_OF_DAY, 0);
		cal.set(GregorianCalendar.MINUTE, 0);
		cal.set(GregorianCalendar.SECOND, 0);
		dateFormat = new SimpleDateFormat("dd. MMMMM yyyy" + (showTimeFields ? " HH:mm:ss" : "" ));
		initDialog(cal.getTime(), true, true, true, showTimeFields, showTimeFields, showTimeFields);
	}
	
	
	public JDateTimeChooser(String title, Date date, String formatPattern) {
		super(title);
		this.formatPattern = formatPattern;
		// A field is shown when XString.containsChar reports its letters in formatPattern, with
		// the single quote passed as a further argument: y for year, M for month, d or F for day,
		// h, H, k or K for hour, m for minute and s for second.
		boolean bShowYear = XString.containsChar(formatPattern, "y", '\'');
		boolean bShowMonth = XString.containsChar(formatPattern, "M", '\'');
		boolean bShowDay = XString.containsChar(formatPattern, "dF", '\'');
		boolean bShowHour = XString.containsChar(formatPattern, "hHkK", '\'');
		boolean bShowMinute = XString.containsChar(formatPattern, "m", '\'');
		boolean bShowSecond = XString.containsChar(formatPattern, "s", '\'');
		dateFormat = new SimpleDateFormat(formatPattern);
		// date may be null here; setDate then uses the current moment.
		initDialog(date, bShowYear, bShowMonth, bShowDay, bShowHour, bShowMinute, bShowSecond);
	}
	
	
	private void initDialog(Date initialDate, boolean bShowYear, boolean bShowMonth, boolean bShowDay, boolean bShowHour, boolean bShowMinute, boolean bShowSecond) {
		
		// The table starts with a placeholder year and month, and the setDate call right after
		// replaces its model with one for the initial date.
		monthTable = new JMonthTable(2006, 1);
		monthTable.setBackground(getBackground());
		// Called before the listeners are attached, so loading the spinners here triggers no year
		// or month handling.
		setDate(initialDate);
		
		setResizable(false);
		
		rfYear.setEditor(new JSpinner.NumberEditor(rfYear, "###0"));
		// The year/month row is a 1x4 grid of label, spinner, label, spinner; a hidden field is
		// replaced by two empty labels so the other pair keeps its cells.
		if (bShowYear || bShowMonth) {
			this.panelYearMonth = new JPanel(new GridLayout(1, 4, 20, 0));
			this.panelYearMonth.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
			if (bShowYear) {
				JLabel lbYear = new JLabel("Year:");
				panelYearMonth.add(lbYear);
				rfYear.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						setDateYearChanged();
					}
				});
				panelYearMonth.add(rfYear);
			}
			else {
				panelYearMonth.add(new JLabel());
				panelYearMonth.add(new JLabel());
			}
			if (bShowMonth) {
				JLabel lbMonth = new JLabel("Month:");
				panelYearMonth.add(lbMonth);
				rfMonth.addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						setDateMonthChanged();
					}
				});
				panelYearMonth.add(rfMonth);
			}
			else {
				panelYearMonth.add(new JLabel());
				panelYearMonth.add(new JLabel());
			}
		}
		
		if (bShowHour || bShowMinute || bShowSecond) {
			int numOfTimeFields = (bShowHour ? 1: 0) + (bShowMinute ? 1 : 0) + (bShowSecond ? 1 : 0);
			// Three time fields use two rows and fewer use one row; the empty labels added below
			// pad cells so that each label stays next to its spinner.
			panelHourMinute = new JPanel(new GridLayout(numOfTimeFields == 3 ? 2 : 1, 4, 20, 0));
			panelHourMinute.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
			if (bShowHour) {
				JLabel lbHour = new JLabel("Hour:");
				panelHourMinute.add(lbHour);
				panelHourMinute.add(rfHour);
			}
			else {
				panelHourMinute.add(new JLabel());
				panelHourMinute.add(new JLabel());
			}
			if (bShowMinute) {
				JLabel lbMinute = new JLabel("Minute:");
				panelHourMinute.add(lbMinute);
				panelHourMinute.add(rfMinute);
				if (numOfTimeFields == 3) {
					panelHourMinute.add(new JLabel());
					panelHourMinute.add(new JLabel());
				}
			}
			if (bShowSecond) {
				JLabel lbSecond = new JLabel("Second:");
				panelHourMinute.add(lbSecond);
				panelHourMinute.add(rfSecond);
			}
			if (numOfTimeFields == 1) {
				panelHourMinute.add(new JLabel());
				panelHourMinute.add(new JLabel());
			}
		}
		
		if (bShowDay) {
			// Grid lines take the panel background colour.
			monthTable.setGridColor(getCustomPanel().getBackground());
			this.panelTable = new JPanel(new BorderLayout());
			// The header is added by hand because the table is placed directly in the panel, not
			// in a scroll pane, which would otherwise show it.
			this.panelTable.add(monthTable.getTableHeader(), BorderLayout.NORTH);
			this.panelTable.add(monthTable, BorderLayout.CENTER);
		}
		
		JPanel customPanel = getCustomPanel();
		customPanel.setLayout(new BorderLayout());
		customPanel.setBorder(BorderFactory.createEmptyBorder( 5, 5, 5, 5 ));
		if (panelYearMonth != null)
			customPanel.add( panelYearMonth, BorderLayout.NORTH );
		if (panelTable != null)
			customPanel.add( panelTable, BorderLayout.CENTER );
		if (panelHourMinute != null) {
			// Without the table, the time row sits directly under the year/month row, so a
			// one-pixel black line is drawn above it, wrapped around its existing 10-pixel top
			// gap.
			if (panelYearMonth != null && panelTable == null) {
				Border outsideBorder = BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black);
				panelHourMinute.setBorder(BorderFactory.createCompoundBorder(outsideBorder, panelHourMinute.getBorder()));
			}
			customPanel.add( panelHourMinute, BorderLayout.SOUTH );
		}
		
		// pack sizes the dialog to whichever panels were added, and the earlier
		// setResizable(false) keeps that size. The OK button becomes the root pane's default
		// button so that Enter presses it.
		pack();
		monthTable.requestFocus();
		getRootPane().setDefaultButton(getButton(BUT_OK));
		
	}
	
	
    /**
     * Set the Date of the dialog
     */
    public void setDate(Date date) {
        // A null date means now. The model is swapped before the spinners are set, so when setDate
        // is called later the year and month listeners find the model already matching and return
        // early.
        calendar.setTime(date == null ? new Date() : date);
        this.monthModel = new MonthTableModel(calendar.get(GregorianCalendar.YEAR), calendar.get(GregorianCalendar.MONTH) + 1);
		this.monthTable.setModel(monthModel);
		this.monthTable.setSelectedDay(calendar.get(GregorianCalendar.DAY_OF_MONTH));
		// Any exception while setting the spinners is logged, and the spinners not yet reached
		// keep their previous values.
		try {
			rfYear.setValue(new Integer(calendar.get(GregorianCalendar.YEAR)));
			rfMonth.setValue(new Integer(calendar.get(GregorianCalendar.MONTH) + 1));
			rfHour.setValue(new Integer(calendar.get(GregorianCalendar.HOUR_OF_DAY)));
			rfMinute.setValue(new Integer(calendar.get(GregorianCalendar.MINUTE)));
			rfSecond.setValue(new Integer(calendar.get(GregorianCalendar.SECOND)));
		} catch (Exception ex) {
			log.severe("Error setting the date");
			log.throwing(getClass().getName(), "setDate", ex);
		}
    }
    
    
    
    private synchronized void setDateYearChanged() {
    	// Returns early when the model already has this year, as happens after setDate.
    	if (monthModel.getYear() == ((Integer)rfYear.getValue()).intValue()) {
    		log.info("   year has not changed");
    		return;
    	}

		// The selected day is read from the current model's cell before the year changes, and the
		// cell text is parsed as the day number.
		Object selObj = monthModel.getValueAt(monthTable.getSelectedRow(), monthTable.getSelectedColumn());
		int selectedDay = Integer.parseInt(selObj.toString());
		monthModel.setYear(((Integer)rfYear.getValue()).intValue());
		if (monthTable != null) {
			// Clamps the day to the model's getLastDayInMonth, so a day above it becomes that last
			// day.
			if (selectedDay > monthModel.getLastDayInMonth())
				selectedDay = monthModel.getLastDayInMonth();
			// updateUI repaints the table for the changed model before the day is selected again.
			monthTable.updateUI();
			monthTable.setSelectedDay(selectedDay);
		}
    }
    
    
    private synchronized void setDateMonthChanged() {
    	// Same steps as setDateYearChanged, but for the month spinner.
    	if (monthModel.getMonth() == ((Integer)rfMonth.getValue()).intValue())
    		return;
		Object selObj = monthModel.getValueAt(monthTable.getSelectedRow(), monthTable.getSelectedColumn());
		int selectedDay = Integer.parseInt(selObj.toString());
		monthModel.setMonth(((Integer)rfMonth.getValue()).intValue());
		if (monthTable != null) {
			if (selectedDay > monthModel.getLastDayInMonth())
				selectedDay = monthModel.getLastDayInMonth();
			monthTable.updateUI();
			monthTable.setSelectedDay(selectedDay);
		}
    }
    
    
    
    
    /** Returns the selected date, or null if the dialog was cancelled
     */
	public Date getDate() {
		// Cancel gives null; any other way of closing builds the date from the current widgets.
		if (dialogWasColosedWith == BUT_CANCEL)
            return null;
		
		// The month spinner is one-based, so its value minus one gives the calendar month, and the
		// day comes from the table. Hidden time spinners still hold what setDate put there, so
		// without time fields the time of day of the initial date is kept.
		GregorianCalendar calendar = new GregorianCalendar(((Integer)rfYear.getValue()).intValue(),
															((Integer)rfMonth.getValue()).intValue()-1,
															monthTable.getSelectedDay(),
															((Integer)rfHour.getValue()).intValue(),
															((Integer)rfMinute.getValue()).intValue(),
															((Integer)rfSecond.getValue()).intValue());
		return calendar.getTime();
	}
	
	
	
	
    /** Returns the selected date as a formatted string, or an empty string if the dialog was cancelled
     */
	public String getDateString() {
        Date currentDate = getDate();
        if (currentDate == null)
            return "";
        return dateFormat.format(currentDate);
	}
	
	
	
	
	
    /** Returns the origin date moved by the given number of units
     * @param originDate
     * @param unit YEAR, MONTH, WEEK, DAY or MINUTE
     * @param number
     */
    public static Date getDateAddPeriod(Date originDate, int unit, int number) {
        // A null origin returns null.
        if (originDate == null)
            return null;

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(originDate);
        // Calendar.add carries over into larger fields, so DAY with 1 on 31 December gives 1
        // January of the next year; a negative number moves the date back.
        switch (unit) {
            case YEAR: calendar.add(GregorianCalendar.YEAR, number); break;
            case MONTH: calendar.add(GregorianCalendar.MONTH, number); break;
            case WEEK: calendar.add(GregorianCalendar.WEEK_OF_YEAR, number); break;
            case DAY: calendar.add(GregorianCalendar.DAY_OF_YEAR, number); break;
            case MINUTE: calendar.add(GregorianCalendar.MINUTE, number); break;
        }
        return calendar.getTime();
    }

	
	
	public static void main(String[] args) {
		try {
			// The English locale gives English month names in the default pattern.
			Locale.setDefault(Locale.ENGLISH);
			UIManager.setLookAndFeel( UIManager.getSystemLookAndFeelClassName());
			JDateTimeChooser dialog = new JDateTimeChooser("Choose Date", true);
			dialog.setDate(new Date());
			dialog.centerDialog();
			dialog.setVisible(true);
			// The result is shown only when OK closed the dialog.
			if (dialog.wasClosedWith() == JDateTimeChooser.BUT_OK) {
				JOptionPane.showMessageDialog(new Frame(), dialog.getDateString(), "Selected Date/Time", JOptionPane.INFORMATION_MESSAGE);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			log.throwing(JDateTimeChooser.class.getName(), "main", e);
		}
	}
	
}
