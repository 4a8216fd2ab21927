/*
 * STAND-IN for DB2's app JDBC driver (DB2 can't be had here): it takes the jdbc:db2:NAME URLs
 * and hands each on to the H2 database NAME on the server stand-in (127.0.0.1:9092), where the
 * script stubs/db2.sql creates SV0FKT00.
 */
package COM.ibm.db2.jdbc.app;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class DB2Driver implements Driver {

    private static final String PREFIX = "jdbc:db2:";

    static {
        try {
            DriverManager.registerDriver(new DB2Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url))
            return null;
        return DriverManager.getConnection("jdbc:h2:tcp://127.0.0.1:9092/mem:" + url.substring(PREFIX.length())
                + ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:stubs/db2.sql'", info);
    }

    public boolean acceptsURL(String url) {
        return url.startsWith(PREFIX);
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

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
