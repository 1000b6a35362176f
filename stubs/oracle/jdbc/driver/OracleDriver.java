/*
 * Stand-in for Oracle's JDBC driver and the Oracle server DTWHOUSE_DB.WORLD. Not Oracle's code.
 *
 * ConexionOracle loads this class by name; loading it registers it with DriverManager. It accepts
 * jdbc:oracle:thin: URLs and opens, for the service named at the end of the URL, the H2 database
 * jdbc:h2:<dir>/<service>;MODE=Oracle;IFEXISTS=TRUE as H2's user sa, so the program's SQL runs
 * unchanged in H2's Oracle mode. <dir> is the system property oracle.stub.dir, by default
 * ./target/oracle: that setting, not the host name in the URL, points the program at this machine.
 * Host, port, user and password are not checked. A missing database fails like an unreachable
 * server. Against a real Oracle server, Oracle's own driver goes on the class path instead.
 */
package oracle.jdbc.driver;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {

  static {
    try {
      DriverManager.registerDriver(new OracleDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public Connection connect(String url, Properties info) throws SQLException {
    if (!acceptsURL(url)) {
      return null;
    }
    String service = url.substring(url.lastIndexOf('/') + 1);
    String dir = System.getProperty("oracle.stub.dir", "./target/oracle");
    Properties h2 = new Properties();
    h2.setProperty("user", "sa");
    h2.setProperty("password", "");
    return org.h2.Driver.load().connect("jdbc:h2:" + dir + "/" + service + ";MODE=Oracle;IFEXISTS=TRUE", h2);
  }

  public boolean acceptsURL(String url) {
    return url != null && url.startsWith("jdbc:oracle:thin:");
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

  /**
   * Returns false here; Oracle's driver reports itself JDBC compliant.
   */
  public boolean jdbcCompliant() {
    return false;
  }

  public Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }
}
