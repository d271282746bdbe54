package standin.oracle;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * STAND-IN sample: the procedure and function of the HR schema that stubs/oracle-hr.sql seeds into
 * the Oracle stand-in's database.
 */
public class HrSample {

	/** HR.RAISE_SALARY(employee_id IN, percent IN) */
	public static void raiseSalary(Connection con, int employeeId, BigDecimal percent) throws SQLException {
		PreparedStatement ps = con.prepareStatement("UPDATE HR.EMPLOYEES SET SALARY = SALARY * (100 + ?) / 100 WHERE EMPLOYEE_ID = ?");
		ps.setBigDecimal(1, percent);
		ps.setInt(2, employeeId);
		ps.executeUpdate();
	}

	/** HR.TEST(lines IN) returns DATE: writes the lines with DBMS_OUTPUT.PUT_LINE, a few a second. */
	public static Date test(Connection con, int lines) throws SQLException, InterruptedException {
		for (int i = 1; i <= lines; i++) {
			con.createStatement().execute("CALL DBMS_OUTPUT.PUT_LINE('line " + i + " of " + lines + "')");
			Thread.sleep(200);
		}
		return new Date(System.currentTimeMillis());
	}
}
