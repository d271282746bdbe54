/*
 * Shows a job's log file as a colored list of messages, newest first, inside an internal frame,
 * and reports the job's execution state in a status bar. An Executer supplies the title, the log
 * file name and the state. startWork hands doWork to a worker, which waits out initialization,
 * reads the log file once per second and groups continuation lines under the last tagged line,
 * then waits for the job to end. Each grouped message goes to the top of the text pane with a
 * style named after its tag, and warnings or errors may be mailed up to a limit per type. The
 * one-string constructor reads a finished log file without an Executer.
 */
package com.velbelix.swing.process;

import com.velbelix.mail.Notification;
import com.velbelix.swing.CustomFileFilter;
import com.velbelix.swing.JBaseDialog;
import com.velbelix.swing.JCustomFileChooser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

public class Monitor extends JInternalFrame
{
    private static Logger log = Logger.getLogger(Monitor.class.getName());

    /**
     * Each tag is exactly nine characters, the length of the substring getMessageType takes from
     * columns 20 to 28, and the tags also name the text styles created in iniLogPanel.
     */
    public static final String DEBUG = "< DEBUG >";
    public static final String INFO = "<  INFO >";
    public static final String WARNING = "<WARNING>";
    public static final String ERROR = "< ERROR >";
    /**
     * These are compared with cNotifyLevel in notifyUser; any other value, including the zero char
     * the one-argument constructor leaves, passes every message type through that level check.
     */
    public static final char NOTIFY_LEVEL_NONE = 'N';
    public static final char NOTIFY_LEVEL_WARNING = 'W';
    public static final char NOTIFY_LEVEL_ERROR = 'E';

    private static ImageIcon runningIcon = new ImageIcon(Monitor.class.getResource("run.gif"));
    private static ImageIcon stopIcon = new ImageIcon(Monitor.class.getResource("stop.png"));
    /**
     * Static cascade position shared by every Monitor built with an Executer; each initMonitor
     * call places its frame here and then moves the position on for the next one.
     */
    private static int xOffset = 10;
    private static int yOffset = 10;
    /**
     * Stays null until readLogLines asks the Executer for it, unless the log-file constructor sets
     * it.
     */
    private String logFileName = null;
    /**
     * The buffer holds one message and its continuation lines until addLogMessage inserts it and
     * replaces the buffer.
     */
    private StringBuilder logMessage = new StringBuilder();   // Puffer für Logzeilen
    private String msgTypePreviousLogLine = INFO;             // Nachrichtentyp der vorherigen Logzeile
    private JPanel panelLog = new JPanel();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JTextPane tpLog = new JTextPane();
    private Document doc;
    private JScrollPane spLog = new JScrollPane();
    private JLabel lbStatusInfo = new JLabel();
    private JPanel panelStatusBar = new JPanel();
    private FlowLayout flowLayout1 = new FlowLayout();
    private String notifyType;
    private char cNotifyLevel;
    private String notifySender = null;
    private String notifyDest = null;
    private String notifySubject = null;
    private int maxErrors;
    /**
     * Counts of mails already sent per type; notifyUser stops mailing a type once its count
     * reaches maxErrors or maxWarnings.
     */
    private int iNumberOfSentErrors = 0;
    private int maxWarnings;
    private int iNumberOfSentWarnings = 0;
    /**
     * Set after the first failed mail; from then on notifyUser sends nothing.
     */
    private boolean bErrorWhenNotifyUser = false;
    /**
     * Becomes true just before doWork starts reading the log, so messages added earlier are shown
     * but never mailed.
     */
    private boolean bInitialisationDone = false;
    private MonitorFrame monitorFrame = null;
    private Executer jobExecuter = null;
    private int iJobID;
    private String programName;
    private SwingWorker worker;
    /**
     * Number of extra one-second passes readLogLines makes over the file after the job has left
     * the running state; the log-file constructor lowers it to 1.
     */
    private int maxIntervalAfterProgramEnd = 20;

    public Monitor(Executer jobExecuter)
    {
        // The frame is resizable, closable and iconifiable but not maximizable. The notification
        // fields keep their defaults, so notifySender is null and notifyUser never mails.
        super(jobExecuter.getMonitorTitle(), true, true, false, true);
        this.jobExecuter = jobExecuter;
        try
        {
            // A failure here is logged and printed, and the constructor still returns the frame.
            initMonitor();
            pack();
        }
        catch (Exception ex)
        {
            log.throwing(Monitor.class.getName(), "Monitor", ex);
            ex.printStackTrace();
        }
    }

    /**
     * notifyLevel takes one of the NOTIFY_LEVEL constants; maxErrors and maxWarnings cap how many
     * error and warning mails this monitor sends over its lifetime.
     */
    public Monitor(Executer jobExecuter, char notifyLevel, String notifyType,
                   String notifySender, String notifyDest, String notifySubject,
                   int maxErrors, int maxWarnings)
    {
        super(jobExecuter.getMonitorTitle(), true, true, false, true);
        this.jobExecuter = jobExecuter;
        this.cNotifyLevel = notifyLevel;
        this.notifyType = notifyType;
        this.notifySender = notifySender;
        this.notifyDest = notifyDest;
        this.notifySubject = notifySubject;
        this.maxErrors = maxErrors;
        this.maxWarnings = maxWarnings;

        try
        {
            initMonitor();
            pack();
        }
        catch (Exception ex)
        {
            log.throwing(Monitor.class.getName(), "Monitor", ex);
            ex.printStackTrace();
        }
    }

    /**
     * Viewer mode: there is no Executer, initMonitor is not run, and readLogLines runs at once
     * inside the constructor. With the limit lowered to 1, the first pass raises the counter to 1
     * and the second to 2, which fails the loop test. Each pass sleeps one second, so the
     * constructor blocks about two seconds, or one if an EOF line ends the first pass.
     */
    public Monitor(String logFileName)
    {
        super("Logzeilen", false, false, false, false);
        this.logFileName = logFileName;
        iniLogPanel();
        maxIntervalAfterProgramEnd = 1;
        readLogLines(false);
    }

    /**
     * Standalone log viewer: the user picks a file, with the .log filter preselected, and a dialog
     * shows the text pane of a viewer-mode Monitor; only the pane is displayed, never the Monitor
     * frame itself.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            JCustomFileChooser fc = new JCustomFileChooser();
            fc.setDialogTitle("Logdatei öffnen");
            fc.setCurrentDirectory(new File("C:/Temp"));
            CustomFileFilter txtFilter = new CustomFileFilter("txt", "Text Datei");
            fc.addChoosableFileFilter(txtFilter);
            CustomFileFilter logFilter = new CustomFileFilter("log", "Log Datei");
            fc.addChoosableFileFilter(logFilter);
            fc.setFileFilter(logFilter);
            fc.setFileSelectionMode(JCustomFileChooser.FILES_ONLY);
            int returnVal = fc.showOpenDialog(new java.awt.Frame());
            // Any chooser result other than approve returns without opening a viewer.
            if (returnVal != JCustomFileChooser.APPROVE_OPTION) return;
            File selectedFile = fc.getSelectedFile();
            Monitor monitor = new Monitor(selectedFile.getPath());
            JBaseDialog dialog = new JBaseDialog("Logdatei " + selectedFile.getPath(), true);
            dialog.getContentPane().add(new JScrollPane(monitor.getLogTextPane()));
            dialog.setSize(800, 400);
            dialog.centerDialog();
            dialog.setVisible(true);
        }
        catch (Exception e)
        {
            log.throwing(Monitor.class.getName(), "Main", e);
            e.printStackTrace();
        }
    }

    /**
     * Builds the frame with the log pane in the center and the status label below it, then sets up
     * the text styles.
     */
    private void initMonitor() throws Exception
    {
        setFrameIcon(runningIcon);
        this.setLocation(xOffset, yOffset);
        // While yOffset is below 175, both offsets grow by 25; otherwise x moves back 100 and y
        // restarts at 10. x is updated first, so both lines test the same old yOffset. From 10,10
        // the frames land at 10,10, 35,35 and so on up to 185,185, and the next one at 85,10.
        xOffset = (yOffset) < 175 ? xOffset + 25 : xOffset - 100;
        yOffset = (yOffset < 175) ? yOffset + 25 : 10;

        panelLog.setLayout(borderLayout1);
        panelStatusBar.setLayout(flowLayout1);
        flowLayout1.setAlignment(FlowLayout.LEFT);
        flowLayout1.setVgap(3);

        lbStatusInfo.setForeground(Color.black);
        // This shows the state at construction time; later changes come through refreshStatus.
        lbStatusInfo.setText(getExecutionStateText(jobExecuter.getExecutionState()));

        getContentPane().add(panelLog);
        panelLog.add(spLog, BorderLayout.CENTER);
        panelLog.add(panelStatusBar, BorderLayout.SOUTH);
        panelStatusBar.add(lbStatusInfo, null);
        spLog.getViewport().add(tpLog, null);

        spLog.setPreferredSize(new Dimension(700, 200));
        spLog.setMinimumSize(new Dimension(10, 10));

        panelLog.addMouseListener(new PopupListener());
        addMouseListener(new PopupListener());

        // doc is only assigned in iniLogPanel, so addLogMessage must not run before this call.
        iniLogPanel();
    }

    private void iniLogPanel()
    {
        tpLog.setEditable(false);
        tpLog.setBackground(Color.black);
        //----------------------------------------------------------------------
        // Initialize some styles.
        //----------------------------------------------------------------------
        Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
        // regular is a child of the default style, and each tag style below is a child of regular,
        // so the font set on def in the next lines reaches all of them even though it is set after
        // regular is created.
        Style regular = tpLog.addStyle("regular", def);
        Style s;
        StyleConstants.setFontFamily(def, "Courier New");
        // The styles are registered under the tag strings themselves, so addLogMessage can fetch
        // one with tpLog.getStyle(messageType).
        s = tpLog.addStyle(DEBUG, regular);
        StyleConstants.setForeground(s, Color.white);
        s = tpLog.addStyle(INFO, regular);
        StyleConstants.setForeground(s, Color.green);
        s = tpLog.addStyle(WARNING, regular);
        StyleConstants.setForeground(s, Color.orange);
        s = tpLog.addStyle(ERROR, regular);
        StyleConstants.setForeground(s, Color.red);
        doc = tpLog.getDocument();
    }

    /**
     * The worker created in startWork runs this method. It returns ERROR when the job fails to
     * start, ends with an exception before logging begins, or a state check throws; otherwise it
     * returns "OK" after the log has been read and the job has stopped.
     */
    private Object doWork()
    {
        try
        {
            //----------------------------------------------------------------------
            // Warte bis zur Ausführung des Betriebssystemprozesses oder Überwachung
            // der Logdatei wegen Vorbereitungen anfängt
            //----------------------------------------------------------------------
            while (jobExecuter.getExecutionState() == Executer.STAT_INITIALIZING)
            {
                // Polls once per second; sleep is static, so it pauses the calling thread.
                Thread.currentThread().sleep(1000);
            }

            if (jobExecuter.getExecutionState() == Executer.STAT_START_FAILURE)
            {
                setIcon(stopIcon);
                refreshStatus();
                return ERROR;
            }

            if (jobExecuter.getExecutionState() == Executer.STAT_TERM_EXCEPTION)
            {
                refreshStatus();
                setIcon(stopIcon);
                updateGUI();
                return ERROR;
            }

            refreshStatus();
        }
        catch (Exception e)
        {
            // The error text goes through the shared buffer so it shows in red in the pane;
            // bInitialisationDone is still false here, so it is not mailed.
            logMessage.append("Der Job kann nicht korrekt überwacht werden\n" + e.toString() + "\n");
            log.severe(logMessage.toString());
            addLogMessage(ERROR);
            // It still waits for the job to stop, so the icon and status end in their final state.
            observeRunningProgram(1000);
            return ERROR;
        }
        //----------------------------------------------------------------------
        // Aufsammeln der Logzeilen
        //----------------------------------------------------------------------
        bInitialisationDone = true;
        // Passing true keeps the status and icon refreshed while reading, and makes a read failure
        // wait for the job's end.
        readLogLines(true);

        //----------------------------------------------------------------------
        // Falls das Programm noch läuft, bis zu dessen Ende warten
        //----------------------------------------------------------------------
        if (jobExecuter.getExecutionState() == Executer.STAT_RUNNING)
        {
            // Reading can end before the job does, for example on an EOF line, so this waits until
            // the job leaves the running state.
            observeRunningProgram(1000);
        }

        setIcon(stopIcon);
        refreshStatus();
        // When notification is set up, the end of the program is mailed as INFO, which passes even
        // the error-only level in notifyUser.
        notifyUser(INFO, "Programm wurde beendet");
        updateGUI();
        return "OK";
    }


    /**
     * Tails the log file. Each pass reads every line available at that moment, and passes repeat
     * every second until an EOF line is read or the job has been out of the running state for more
     * than maxIntervalAfterProgramEnd passes. A line with a tag in columns 20 to 28 starts a new
     * message; any other line continues the current one.
     */
    private void readLogLines(boolean observeProgram)
    {
        //----------------------------------------------------------------------
        // Logdatei öffnen
        //----------------------------------------------------------------------
        if (logFileName == null) logFileName = jobExecuter.getLogfileName();
        BufferedReader buf = null;

        try
        {
            // A failure to open is swallowed here and handled below, where buf is still null.
            buf = new BufferedReader(new FileReader(logFileName));
        }
        catch (Exception e)
        {
        }
        //----------------------------------------------------------------------
        // Wenn die Datei nicht möglich  zu lesen, Fehlermeldung senden und terminieren
        //----------------------------------------------------------------------
        if (buf == null)
        {
            logMessage.append("Die Logdatei " + logFileName + " konnte nicht geöffent werden\n");
            log.severe(logMessage.toString());
            addLogMessage(ERROR);
            if (observeProgram) observeRunningProgram(1000);
            return;
        }

        // It starts empty rather than null so the loop test can call equals on the first pass.
        String logLine = "";
        int numberOfBufferedLines = 0;  // Anzahl der eingelesenen Logzeilen
        //----------------------------------------------------------------------
        // Aufsammeln der Logzeilen
        //----------------------------------------------------------------------
        int intervalCounterAfterProgramEnd = 0;
        try
        {
            // With the default limit of 20, the counter reaches 1 on the first pass after the job
            // stops, so 21 more passes run, about 21 seconds, before the loop ends.
            while (intervalCounterAfterProgramEnd <= maxIntervalAfterProgramEnd
                    && !logLine.equals("EOF"))
            {
                //---------------------------------------------------------------------------------------
                // Wenn das Programm nicht mehr läuft, die Logdatei noch maxIntervalAfterProgramEnd
                // Intervalle zyklisch lesen, um zu überprüfen, ob noch etwas in der Datei
                // geschrieben wird und letzte Logzeilen immer verarbeiten
                //---------------------------------------------------------------------------------------
                if (jobExecuter == null ||
                        jobExecuter.getExecutionState() != Executer.STAT_RUNNING)
                {
                    // In viewer mode there is no Executer, so every pass counts toward the limit
                    // from the start.
                    if (jobExecuter != null)
                    {
                        if (observeProgram)
                        {
                            refreshStatus();
                            setIcon(stopIcon);
                        }
                    }
                    ++intervalCounterAfterProgramEnd;
                }

                //---------------------------------------------------------------------------------------
                //  Eingelesene Logzeilen der Logdatei anhängen
                //---------------------------------------------------------------------------------------
                numberOfBufferedLines = 0;
                while ((logLine = buf.readLine()) != null && !logLine.equals("EOF"))
                {
                    boolean logLineBegin = (getMessageType(logLine) != null);
                    if (numberOfBufferedLines > 0)   // Pufferlinien vorhanden
                    {
                        if (logLineBegin)
                        {
                            // A new tagged line closes the buffered message, so a tagged line
                            // followed by two continuation lines is inserted as one three-line
                            // block.
                            addLogMessage(null);
                            numberOfBufferedLines = 0;
                        }
                    }
                    logMessage.append(logLine + "\n");
                    ++numberOfBufferedLines;
                }
                // Flushes whatever is buffered at the end of each pass; continuation lines that
                // arrive in a later pass therefore form a block of their own. addLogMessage
                // ignores an empty buffer.
                addLogMessage(null);

                // readLine returns null at the current end of the file; resetting to empty keeps
                // the outer test from calling equals on null, while an EOF line is kept and ends
                // the outer loop.
                if (logLine == null) logLine = "";
                // The reader stays open across passes, so lines written in the meantime are read
                // on the next pass.
                Thread.currentThread().sleep(1000);
            } // while (intervalCounterAfterProgramEnd <= maxIntervalAfterProgramEnd...
            buf.close();
        }
        catch (Exception e)
        {
            // Any read or sleep failure ends the tailing; the error shows in red and, when the job
            // is being observed, the method waits for the job's end.
            logMessage.append("Fehler beim Lesen der Logdatei " + logFileName + "\n" + e.toString() + "\n");
            log.severe(logMessage.toString());
            addLogMessage(ERROR);
            if (observeProgram) observeRunningProgram(1000);
        }
    }

    //--------------------------------------------------------------------------
    /**
     * Diese öffentliche Methode startet einen Thread um Job zu überwachen
     */
    //--------------------------------------------------------------------------
    public void startWork()
    {
        // Each call creates and starts a new worker running doWork; MonitorFrame.add calls this
        // once for each monitor.
        worker = new SwingWorker()
        {
            public Object construct()
            {
                return doWork();
            }
        };
        worker.start();
    }

    //--------------------------------------------------------------------------
    /**
     * Diese private Methode zeigt die gepufferten Logzeilen an und benachrichtigt
     * bei Warnungen oder Fehlern den Benutzer.<br>
     */
    //--------------------------------------------------------------------------
    private void addLogMessage(String forceType)
    {
        // An empty buffer is a no-op, so callers may flush without checking first.
        if (logMessage.length() == 0) return;
        try
        {
            String messageType;
            // The type comes from characters 20 to 28 of the buffered text unless forceType is
            // given; text without a type is inserted with no named style.
            if (forceType == null) messageType = getMessageType(logMessage.toString());
            else messageType = forceType;
            // Offset 0 puts each new message above the older ones, so the pane reads newest first.
            doc.insertString(0, logMessage.toString(), messageType == null ? null : tpLog.getStyle(messageType));
            if (bInitialisationDone)
            {
                // Only warnings and errors that come after initialization are mailed; DEBUG and
                // INFO messages are only shown.
                if (WARNING.equals(messageType) || ERROR.equals(messageType))
                    notifyUser(messageType, logMessage.toString());
            }
            // The buffer is replaced only after a successful insert.
            logMessage = new StringBuilder();
        }
        catch (BadLocationException ex)
        {
            log.throwing(Monitor.class.getName(), "addLogMessage", ex);
            ex.printStackTrace();
        }
    }

    //----------------------------------------------------------------------
    // Diese Methode überwacht den laufenden Betriesystemprozess. Sobald
    // er zu Ende ist, wird der Monitor als beendet markiert und im GUI das
    // End-Icon angezeigt.
    //----------------------------------------------------------------------
    private void observeRunningProgram(int interval)
    {
        // Returns at once in viewer mode. An interrupt is logged and polling goes on, so only a
        // change of state ends the loop.
        if (jobExecuter == null) return;
        Thread.currentThread();
        while (jobExecuter.getExecutionState() == Executer.STAT_RUNNING)
        {
            try
            {
                Thread.currentThread().sleep(interval);
            }
            catch (InterruptedException e)
            {
                log.throwing(Monitor.class.getName(), "observeRunningProgram", e);
                e.printStackTrace();
            }
        }
        setIcon(stopIcon);
        refreshStatus();
        updateGUI();
    }

    // Liefert den Nachrichtentyp an Stelle 20 bis 29 der Logzeile oder null
    public String getMessageType(String logLine)
    {
        try
        {
            // substring(20, 29) yields nine characters. A line shorter than 29 characters throws
            // inside the try and gives null, as does any text at that position that is not one of
            // the four tags; a line with "<WARNING>" starting at index 20 gives WARNING.
            String tmpMsgType = logLine.substring(20, 29);
            if (tmpMsgType.equals(DEBUG) || tmpMsgType.equals(INFO)
                    || tmpMsgType.equals(WARNING) || tmpMsgType.equals(ERROR))
            {
                return tmpMsgType;
            }
        }
        catch (Exception e)
        {
        }
        return null;
    }

    public JTextPane getLogTextPane()
    {
        return tpLog;
    }

    private void notifyUser(String messageType, String message)
    {
        // Both addresses must be set, the level must not be none, and no earlier send may have
        // failed.
        if (notifySender == null || notifyDest == null) return;
        if (cNotifyLevel == NOTIFY_LEVEL_NONE || bErrorWhenNotifyUser) return;
        if (cNotifyLevel == NOTIFY_LEVEL_ERROR)
        {
            // At the error level only ERROR and INFO messages pass; warnings are dropped.
            if (!messageType.equals(ERROR) && !messageType.equals(INFO))
                return;
        }
        // ERROR and WARNING count against their caps before the send, and a failed send still
        // counts; INFO has no cap. With maxErrors 3 the fourth error returns here, and a cap of 0
        // blocks that type entirely.
        if (messageType.equals(ERROR))
        {
            if (iNumberOfSentErrors >= maxErrors) return;
            ++iNumberOfSentErrors;
        }
        if (messageType.equals(WARNING))
        {
            if (iNumberOfSentWarnings >= maxWarnings) return;
            ++iNumberOfSentWarnings;
        }
        com.velbelix.mail.Notification notification
                = new com.velbelix.mail.Notification(notifySender);
        try
        {
            notification.sendMail(notifyDest, null, notifySubject, message);
        }
        catch (Exception ex)
        {
            bErrorWhenNotifyUser = true;    // Nächste Meldung nicht mehr per Mail senden
            log.severe(ex.toString());
        }
    }

    private String getMessageTypeText(String messageType)
    {
        StringBuilder msgText = new StringBuilder();

        for (int i = 0; i < messageType.length(); ++i)
        {
            if (messageType.charAt(i) != '<' && messageType.charAt(i) != '>'
                    && messageType.charAt(i) != '0') msgText.append(messageType.charAt(i));
        }
        return msgText.toString();
    }

    private String getExecutionStateText(int executionState)
    {
        switch (executionState)
        {
            case Executer.STAT_INITIALIZING:
                return "Programmausführung wird vorbereitet";
            case Executer.STAT_START_FAILURE:
                return "Programm kannn nicht gestartet werden";
            case Executer.STAT_RUNNING:
                return "Programm läuft";
            case Executer.STAT_TERM_SUCCESS:
                return "Programm wurde erfolgreich beendet";
            case Executer.STAT_TERM_EXCEPTION:
                return "Programmausführung wurde wegen Ausnahmeereignis abgebrochen";
            // Unknown codes map to "Nicht definiert" rather than throwing.
            default:
                return "Nicht definiert";
        }
    }

    private void setIcon(final ImageIcon icon)
    {
        Runnable iconRefresher = new Runnable()
        {
            public void run()
            {

                setFrameIcon(icon);
            }
        };
        // This and the two refresh methods below queue their change on the event dispatch thread
        // through invokeLater instead of touching the component from the polling code.
        SwingUtilities.invokeLater(iconRefresher);
    }

    private void refreshStatus()
    {
        Runnable statusRefresher = new Runnable()
        {
            public void run()
            {

                // The state is read when the runnable runs, not when refreshStatus was called, so
                // the label shows the state at that later moment.
                lbStatusInfo.setText(getExecutionStateText(jobExecuter.getExecutionState()));
            }
        };
        SwingUtilities.invokeLater(statusRefresher);
    }

    private void updateGUI()
    {
        Runnable guiRefresher = new Runnable()
        {
            public void run()
            {
                // updateUI resets the frame's UI delegate from the current look and feel.
                updateUI();
            }
        };
        SwingUtilities.invokeLater(guiRefresher);
    }

    // Kontextmenü zum Anzeigen der Zusatzinformationen eines laufenden Programms
    class PopupListener extends MouseAdapter implements ActionListener
    {
        private static final String SHOW_INFOS = "Zusatzinformationen anzeigen";

        /**
         * Both press and release are checked because the popup trigger fires on press on some
         * platforms and on release on others.
         */
        public void mousePressed(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
            maybeShowPopup(e);
        }

        public void maybeShowPopup(MouseEvent e)
        {
            if (!e.isPopupTrigger()) return;
            // The menu is offered only while the job is running, so it never appears in viewer
            // mode or after the end.
            if (jobExecuter != null)
            {
                int executionState = jobExecuter.getExecutionState();
                if (executionState == Executer.STAT_RUNNING)
                {
                    JPopupMenu popup = new JPopupMenu();
                    JMenuItem itemStopProgram = new JMenuItem(SHOW_INFOS);
                    itemStopProgram.addActionListener(this);
                    popup.add(itemStopProgram);
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }

        public void actionPerformed(ActionEvent e)
        {
            // The source is cast to JMenuItem and matched by its label; any exception, including
            // one from the Executer's dialog, is shown in a message box and logged.
            try
            {
                JMenuItem menuItem = (JMenuItem) e.getSource();
                if (menuItem.getText().equals(SHOW_INFOS))
                {
                    if (jobExecuter != null) jobExecuter.showProgramDetailDialog();
                }
            }
            catch (Exception ex)
            {
                JOptionPane.showMessageDialog(new Frame(), ex.toString(), "Fehler", JOptionPane.ERROR_MESSAGE);
                log.throwing(Monitor.class.getName(), "actionPerformed", ex);
            }
        }
    }
}
