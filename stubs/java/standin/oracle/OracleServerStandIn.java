package standin.oracle;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.SimpleResultSet;

import oracle.jdbc.OracleCallableStatement;

/**
 * STAND-IN for an Oracle database server, for tests and runs on machines without one. It is a
 * JDBC driver that takes the URLs OraDataBase builds (jdbc:oracle:thin:@host:port:SID and
 * jdbc:oracle:oci:@TNSNAME) ahead of the real Oracle driver and hands the work to an H2 database
 * in Oracle mode, named by the system property {@value #URL_PROPERTY} (an in-memory one by
 * default). The stand-in creates that database as the administrator SYS (password
 * change_on_install), which also runs a seed script given in the URL; the Oracle users and
 * passwords are then those of H2, and a schema named like the user is searched first, as in
 * Oracle.
 * <p>
 * It adds only what H2 lacks and the project calls: the views ALL_USERS and V$SESSION (over the
 * sessions opened through this stand-in), ALTER SESSION (accepted), ALTER SYSTEM KILL SESSION
 * 'sid,serial#' (ends that session, which then shows as KILLED),
 * DBMS_APPLICATION_INFO.SET_MODULE, and DBMS_OUTPUT with ENABLE, PUT_LINE, GET_LINE and
 * GET_LINES (the latter through OracleCallableStatement's index-table methods). A single call in
 * BEGIN ... END; is run as CALL.
 */
public class OracleServerStandIn implements Driver {

	private static final Logger log = Logger.getLogger(OracleServerStandIn.class.getName());

	/** System property naming the H2 database that answers for the Oracle server. */
	public static final String URL_PROPERTY = "oracle.standin.url";
	public static final String DEFAULT_URL = "jdbc:h2:mem:oracle;MODE=Oracle;DB_CLOSE_DELAY=-1";
	private static final String ADMIN = "SYS", ADMIN_PASSWORD = "change_on_install";

	/**
	 * Only a block holding a single statement without inner semicolons becomes CALL; Oracle runs
	 * any PL/SQL block, while here every other block goes to H2 unchanged.
	 */
	private static final Pattern BEGIN_END = Pattern.compile("(?is)^\\s*begin\\s+([^;]*);?\\s*end\\s*;?\\s*$");
	private static final Pattern ALTER_SESSION = Pattern.compile("(?is)^\\s*alter\\s+session\\b.*");
	private static final Pattern KILL_SESSION = Pattern.compile("(?is)^\\s*alter\\s+system\\s+kill\\s+session\\s+'\\s*(\\d+)\\s*,\\s*(\\d+)\\s*'.*");
	private static final Pattern GET_LINE = Pattern.compile("(?is).*dbms_output\\.get_line\\s*\\(.*");
	private static final Pattern GET_LINES = Pattern.compile("(?is).*dbms_output\\.get_lines\\s*\\(.*");

	/** the sessions opened through the stand-in, by SID */
	private static final Map<Integer, Session> SESSIONS = Collections.synchronizedMap(new LinkedHashMap<Integer, Session>());
	private static final AtomicInteger NEXT_SID = new AtomicInteger(1);
	/** the administrator's connection of each database set up, kept open */
	private static final Map<String, Connection> INSTALLED = new LinkedHashMap<String, Connection>();

	static {
		try {
			DriverManager.registerDriver(new OracleServerStandIn());
			// the real Oracle driver, if registered before, goes behind this one
			for (Driver d : Collections.list(DriverManager.getDrivers())) {
				if (d.getClass().getName().startsWith("oracle.jdbc")) {
					DriverManager.deregisterDriver(d);
					DriverManager.registerDriver(d);
				}
			}
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** One database session: what V$SESSION shows of it, and its DBMS_OUTPUT buffer. */
	static class Session {
		final int sid = NEXT_SID.getAndIncrement();
		final int serial = 1000 + sid * 7;
		final String user;
		final String program;
		final Timestamp logonTime = new Timestamp(System.currentTimeMillis());
		final Connection h2;
		final Deque<String> output = new ArrayDeque<String>();
		int h2SessionId;
		String module, action;
		volatile boolean killed;
		volatile int running;

		Session(Connection h2, String user, String program) {
			this.h2 = h2;
			this.user = user;
			this.program = program;
		}

		String status() {
			return killed ? "KILLED" : running > 0 ? "ACTIVE" : "INACTIVE";
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && (url.startsWith("jdbc:oracle:thin:@") || url.startsWith("jdbc:oracle:oci:@"));
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String user = info.getProperty("user");
		String h2url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
		install(h2url);
		Connection h2 = DriverManager.getConnection(h2url, user, info.getProperty("password"));
		ResultSet rs = h2.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SCHEMATA WHERE SCHEMA_NAME = UPPER('" + user.replace("'", "''") + "')");
		rs.next();
		if (rs.getInt(1) > 0)
			h2.createStatement().execute("SET SCHEMA_SEARCH_PATH \"" + user.toUpperCase() + "\", PUBLIC");
		Session session = new Session(h2, user.toUpperCase(), url.startsWith("jdbc:oracle:oci") ? "JDBC OCI Client" : "JDBC Thin Client");
		rs = h2.createStatement().executeQuery("SELECT SESSION_ID()");
		rs.next();
		session.h2SessionId = rs.getInt(1);
		SESSIONS.put(session.sid, session);
		return (Connection) proxy(Connection.class, new ConnectionHandler(session));
	}

	/** Creates the H2 database and its Oracle objects once. */
	private static void install(String h2url) throws SQLException {
		synchronized (INSTALLED) {
			if (INSTALLED.containsKey(h2url))
				return;
			Connection admin = DriverManager.getConnection(h2url, ADMIN, ADMIN_PASSWORD);
			String me = OracleServerStandIn.class.getName();
			Statement s = admin.createStatement();
			s.execute("CREATE SCHEMA IF NOT EXISTS DBMS_OUTPUT");
			s.execute("CREATE ALIAS IF NOT EXISTS DBMS_OUTPUT.PUT_LINE FOR \"" + me + ".putLine\"");
			s.execute("CREATE ALIAS IF NOT EXISTS DBMS_OUTPUT.ENABLE FOR \"" + me + ".enable\"");
			s.execute("CREATE SCHEMA IF NOT EXISTS DBMS_APPLICATION_INFO");
			s.execute("CREATE ALIAS IF NOT EXISTS DBMS_APPLICATION_INFO.SET_MODULE FOR \"" + me + ".setModule\"");
			s.execute("CREATE ALIAS IF NOT EXISTS PUBLIC.STANDIN_SESSIONS FOR \"" + me + ".sessions\"");
			s.execute("CREATE VIEW IF NOT EXISTS PUBLIC.V$SESSION AS SELECT * FROM PUBLIC.STANDIN_SESSIONS()");
			// CREATED is always null here, whereas Oracle's ALL_USERS gives each user's creation
			// date.
			s.execute("CREATE VIEW IF NOT EXISTS PUBLIC.ALL_USERS AS SELECT USER_NAME USERNAME, CAST(NULL AS DATE) CREATED FROM INFORMATION_SCHEMA.USERS");
			s.execute("GRANT SELECT ON PUBLIC.V$SESSION, PUBLIC.ALL_USERS TO PUBLIC");
			INSTALLED.put(h2url, admin);
		}
	}

	/** The session of an H2 connection, as handed to the functions below. */
	private static Session session(Connection h2) throws SQLException {
		ResultSet rs = h2.createStatement().executeQuery("SELECT SESSION_ID()");
		rs.next();
		int id = rs.getInt(1);
		synchronized (SESSIONS) {
			for (Session s : SESSIONS.values())
				if (s.h2SessionId == id && !s.killed)
					return s;
		}
		throw new SQLException("session " + id + " was not opened through the Oracle stand-in");
	}

	/** DBMS_OUTPUT.PUT_LINE */
	public static void putLine(Connection h2, String line) throws SQLException {
		Session s = session(h2);
		synchronized (s.output) {
			s.output.add(line == null ? "" : line);
		}
	}

	/** DBMS_OUTPUT.ENABLE: the buffer is always on. */
	public static void enable(Connection h2) {
	}

	/**
	 * Both ENABLE forms ignore their arguments. PUT_LINE keeps lines even before ENABLE and the
	 * buffer has no size limit, whereas Oracle drops output until ENABLE and raises an error once
	 * the buffer is full.
	 */
	public static void enable(Connection h2, Integer bufferSize) {
	}

	/** DBMS_APPLICATION_INFO.SET_MODULE */
	public static void setModule(Connection h2, String module, String action) throws SQLException {
		Session s = session(h2);
		s.module = module;
		s.action = action;
	}

	/** The rows of V$SESSION. */
	public static ResultSet sessions(Connection h2) throws SQLException {
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("SID", Types.INTEGER, 10, 0);
		rs.addColumn("SERIAL#", Types.INTEGER, 10, 0);
		rs.addColumn("USERNAME", Types.VARCHAR, 128, 0);
		rs.addColumn("OSUSER", Types.VARCHAR, 128, 0);
		rs.addColumn("MODULE", Types.VARCHAR, 64, 0);
		rs.addColumn("ACTION", Types.VARCHAR, 64, 0);
		rs.addColumn("CLIENT_INFO", Types.VARCHAR, 64, 0);
		rs.addColumn("PROGRAM", Types.VARCHAR, 64, 0);
		rs.addColumn("LOGON_TIME", Types.TIMESTAMP, 26, 6);
		rs.addColumn("STATUS", Types.VARCHAR, 8, 0);
		if (h2.getMetaData().getURL().equals("jdbc:columnlist:connection"))
			return rs;
		List<Session> all;
		synchronized (SESSIONS) {
			all = new ArrayList<Session>(SESSIONS.values());
		}
		for (Session s : all)
			rs.addRow(s.sid, s.serial, s.user, System.getProperty("user.name"), s.module, s.action, null, s.program, s.logonTime, s.status());
		return rs;
	}

	private static Object proxy(Class<?> type, InvocationHandler handler) {
		return Proxy.newProxyInstance(OracleServerStandIn.class.getClassLoader(), new Class<?>[] { type }, handler);
	}

	private static Object invoke(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** A single call in BEGIN ... END; becomes CALL. */
	static String rewrite(String sql) {
		Matcher m = BEGIN_END.matcher(sql);
		if (!m.matches())
			return sql;
		// a call without arguments may leave out the parentheses in Oracle, not in H2
		return "CALL " + m.group(1) + (m.group(1).contains("(") ? "" : "()");
	}

	/** Runs the Oracle-only commands; null for any other SQL. */
	static Boolean execute(Session session, String sql) throws SQLException {
		// ALTER SESSION is accepted and ignored whatever it sets, where Oracle applies the setting
		// or rejects an unknown one.
		if (ALTER_SESSION.matcher(sql).matches())
			return Boolean.TRUE;
		Matcher kill = KILL_SESSION.matcher(sql);
		if (kill.matches()) {
			Session victim = SESSIONS.get(Integer.valueOf(kill.group(1)));
			if (victim == null || victim.serial != Integer.parseInt(kill.group(2)) || victim.killed)
				throw new SQLException("ORA-00030: User session ID does not exist.", "72000", 30);
			victim.killed = true;
			victim.h2.close();
			return Boolean.TRUE;
		}
		return null;
	}

	/** The connection handed to the program. */
	static class ConnectionHandler implements InvocationHandler {
		final Session session;

		ConnectionHandler(Session session) {
			this.session = session;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			if (session.killed && !method.getName().equals("isClosed") && !method.getName().equals("close"))
				throw new SQLException("ORA-00028: your session has been killed", "72000", 28);
			switch (method.getName()) {
			case "createStatement":
				return proxy(Statement.class, new StatementHandler(session, (Statement) OracleServerStandIn.invoke(session.h2, method, args)));
			case "prepareCall":
				String sql = (String) args[0];
				if (GET_LINES.matcher(sql).matches())
					return proxy(OracleCallableStatement.class, new OutputCallHandler(session, true));
				if (GET_LINE.matcher(sql).matches())
					return proxy(OracleCallableStatement.class, new OutputCallHandler(session, false));
				args[0] = rewrite(sql);
				return OracleServerStandIn.invoke(session.h2, method, args);
			case "prepareStatement":
				args[0] = rewrite((String) args[0]);
				return OracleServerStandIn.invoke(session.h2, method, args);
			case "close":
				if (!session.killed)
					SESSIONS.remove(session.sid);
				return OracleServerStandIn.invoke(session.h2, method, args);
			default:
				return OracleServerStandIn.invoke(session.h2, method, args);
			}
		}
	}

	/** A statement that runs the Oracle-only commands itself and the rest on H2. */
	static class StatementHandler implements InvocationHandler {
		final Session session;
		final Statement h2;

		StatementHandler(Session session, Statement h2) {
			this.session = session;
			this.h2 = h2;
		}

		/**
		 * There is no killed check here. A statement made before its session was killed reaches
		 * the closed H2 connection and fails with H2's error, not ORA-00028 as in Oracle.
		 */
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (!name.startsWith("execute") || args == null || !(args[0] instanceof String))
				return OracleServerStandIn.invoke(h2, method, args);
			String sql = (String) args[0];
			Boolean done = OracleServerStandIn.execute(session, sql);
			if (done != null) {
				if (name.equals("executeQuery"))
					return h2.executeQuery("SELECT 1 FROM DUAL WHERE 1 = 0");
				return name.equals("execute") ? Boolean.FALSE : (Object) 0;
			}
			args[0] = rewrite(sql);
			session.running++;
			try {
				return OracleServerStandIn.invoke(h2, method, args);
			} finally {
				session.running--;
			}
		}
	}

	/** DBMS_OUTPUT.GET_LINE(line, status) and DBMS_OUTPUT.GET_LINES(lines, numlines). */
	static class OutputCallHandler implements InvocationHandler {
		final Session session;
		final boolean lines;
		int requested;
		Object[] results = new Object[3];

		OutputCallHandler(Session session, boolean lines) {
			this.session = session;
			this.lines = lines;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			switch (method.getName()) {
			case "registerOutParameter":
			case "registerIndexTableOutParameter":
			case "close":
				return null;
			case "setInt":
				requested = (Integer) args[1];
				return null;
			case "execute":
				synchronized (session.output) {
					if (lines) {
						List<String> read = new ArrayList<String>();
						while (read.size() < requested && !session.output.isEmpty())
							read.add(session.output.poll());
						results[1] = read.toArray(new String[read.size()]);
						results[2] = read.size();
					} else {
						results[1] = session.output.poll();
						results[2] = results[1] == null ? 1 : 0;
					}
				}
				return Boolean.FALSE;
			case "getInt":
				return (Integer) results[(Integer) args[0]];
			case "getString":
			case "getPlsqlIndexTable":
				return results[(Integer) args[0]];
			// Always false, even after close, unlike Oracle's driver.
			case "isClosed":
				return Boolean.FALSE;
			default:
				throw new SQLFeatureNotSupportedException(method.getName() + " is not part of the Oracle stand-in");
			}
		}
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() {
		return log;
	}
}
