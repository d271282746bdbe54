package com.velbelix.swing.process;

/**
 * Diese Schnittstelle definiert die Methoden, welche eine Klasse implementieren
 * muss, die den Ausführungsablauf eines Auftrags steuert und dessen Verlauf visualisiert.
 * Mit diesen Methoden kommuniziert die Klasse Monitor mit der von Executer implementierten Klasse,
 * um den Job zu visualisieren.
 *
 */
public interface Executer
{
    /**
     * Execution states polled by Monitor. Only the constant values are compared, so their numeric
     * order has no meaning.
     */
    public static final int STAT_INITIALIZING = 5;
    public static final int STAT_START_FAILURE = 10;
    public static final int STAT_RUNNING = 15;
    public static final int STAT_TERM_SUCCESS = 20;
    public static final int STAT_TERM_EXCEPTION = 25;

    /**
     * Monitor reads the title once, in its constructor, as the internal frame title.
     */
    public String getMonitorTitle();


    public void showProgramDetailDialog();

    public String getLogfileName();

    public int getExecutionState();
}
