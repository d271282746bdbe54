/*
 * Polls Oracle's DBMS_OUTPUT buffer on a background thread and prints every line it gets into a
 * message pane. The constructor prepares one call to DBMS_OUTPUT.get_lines that every poll reuses.
 * start launches the loop, and stopSoon, called from another thread, lets it run a few more short
 * polls before it exits. A full batch is fetched again at once, while a short one makes the thread
 * sleep. The statement is closed when run ends. main shows the required order: start the thread,
 * run a procedure on the same connection, call stopSoon, then wait for the thread to finish.
 */
package com.velbelix.database;

import com.velbelix.swing.JBaseDialog;
import com.velbelix.swing.JMsgPane;

import java.awt.BorderLayout;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Logger;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

/**
 * A special thread that reads continuously messages using the procedure get_lines of Oracle
 * databases
 * 
 */
public class DbmsOutputGetLinesThread extends Thread {

	private static Logger log = Logger.getLogger(DbmsOutputGetLinesThread.class.getName());

	private Connection con;
	private JMsgPane mpResult;
	private int interval, msgBunchSize;
	/**
	 * Volatile because stopSoon writes these from another thread while run reads them.
	 */
	private volatile boolean bStopThread;
	private volatile int intervalsLeft;
	private OracleCallableStatement oraCst;

	public DbmsOutputGetLinesThread(Connection con, JMsgPane mpResult, int interval, int msgBunchSize)
			throws SQLException {
		this.con = con;
		this.mpResult = mpResult;
		this.interval = interval;
		this.msgBunchSize = msgBunchSize;

		// prepare the statement
		oraCst = (OracleCallableStatement) con.prepareCall("{call DBMS_OUTPUT.get_lines(?, ?)}");
		// Parameter 1 is a PL/SQL index table holding up to msgBunchSize VARCHAR lines of at most
		// 255 characters each.
		oraCst.registerIndexTableOutParameter(1, msgBunchSize, OracleTypes.VARCHAR, 255);
		// Parameter 2 is IN OUT: the maximum number of lines going in and the number actually
		// returned coming out.
		oraCst.setInt(2, msgBunchSize);
		oraCst.registerOutParameter(2, Types.INTEGER);
	}

	public void start() {
		bStopThread = false;
		super.start();
	}

	/**
	 * intervalsLeft is set before the flag so run sees the count once it sees the flag. Example:
	 * stopSoon(1) after a short batch lets the next pass drop the count to 0, poll once more, and
	 * then leave at the top of the loop.
	 */
	public void stopSoon(int intervalsLeft) {
		this.intervalsLeft = intervalsLeft;
		bStopThread = true;
	}

	/**
	 * reads continuously messages from DBMS_OUTPUT until asked to stop and displays them
	 */
	public void run() {
		try {
			int iNumLines = 0;
			while (true) {
				if (bStopThread && intervalsLeft <= 0)
					break;
				// The count only drops after short batches, so a full buffer keeps draining
				// however many passes it takes.
				if (bStopThread && iNumLines < msgBunchSize)
					intervalsLeft--;

				// read messages from DBMS_OUTPUT
				log.fine("execute DBMS_OUTPUT.get_lines");
				oraCst.execute();
				// Only the first iNumLines entries of the returned table are valid.
				iNumLines = oraCst.getInt(2);
				if (iNumLines > 0) {
					String[] messages = (String[]) oraCst.getPlsqlIndexTable(1);
					for (int i = 0; i < iNumLines; i++)
						mpResult.printInfo(messages[i]);
				}

				// A full batch means more lines may be waiting, so the loop polls again without
				// sleeping.
				if (iNumLines < msgBunchSize)
					try {
						// interval is in seconds.
						sleep(interval * 1000);
					} catch (InterruptedException ie) {
					}
			}
		} catch (SQLException ex) {
			log.fine("Error reading DBMS_OUTPUT messages through procedure get_lines");
			log.throwing(getClass().getName(), "run", ex);
		} finally {
			try {
				oraCst.close();
			} catch (SQLException ex) {
				;
			}
		}
	}

	/**
	 * test method
	 */
	public static void main(String[] args) {
		final JMsgPane mpResult = new JMsgPane(true);
		try {
			OraDataBase db = new OraDataBase("devDB", "hr", "hr");
			db.connect();

			// start the thread
			DbmsOutputGetLinesThread dbmsThread = new DbmsOutputGetLinesThread(db.getCurrentConnection(), mpResult, 1,
					100);
			dbmsThread.start();

			// open a dialog to show the output
			Thread dlgThread = new Thread() {
				public void run() {
					JBaseDialog dlg = new JBaseDialog("Test DBMS_OUTPUT.get_lines", false);
					dlg.getContentPane().setLayout(new BorderLayout());
					dlg.getContentPane().add(mpResult, BorderLayout.CENTER);
					dlg.setSize(800, 500);
					dlg.centerDialog();
					dlg.setVisible(true);
				}
			};
			dlgThread.start();

			// call procedure
			CallableStatement cst = db.getCurrentConnection().prepareCall("{?=call test(10)}");
			cst.registerOutParameter(1, Types.DATE);
			mpResult.printInfo("procedure test starts...");
			cst.execute();

			// ask thread to terminate
			dbmsThread.stopSoon(1);
			// Waits until run has exited, so remaining output is printed before the result.
			while (dbmsThread.isAlive())
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
				}

			mpResult.printInfo("Result: " + cst.getDate(1));
			mpResult.printOK("...sucessfully done");
		} catch (Exception ex) {
			mpResult.printError(ex.getMessage());
			mpResult.printError("...done with error");
			log.throwing(DbmsOutputGetLinesThread.class.getName(), "main", ex);
		}
	}

}
