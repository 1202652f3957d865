/*
 * All settings are read once, during construction, through the nested static parameter holder,
 * which loads the properties file and passes the user and password through DESEncryptTool.decrypt.
 * init then builds a DBCP BasicDataSource from those values. If reading the settings or loading
 * the driver fails, init only logs and returns, leaving dataSource null, so both getConnection
 * overloads throw SQLException. Every other DataSource method delegates straight to the pool. The
 * holder is static, so each new instance re-reads the file and replaces the shared parameters.
 */
package com.ge.med.common.configuration.impl.database;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * DataSource over a DBCP pool built from a properties file under the working directory; each
 * connection handed out first runs "set names" with the configured encoding, if one is configured.
 */
public class SimpleMySQLTestDataSource implements DataSource {

  /**
   * Appended to the user.dir system property by plain string concatenation, so the value must
   * begin with a separator.
   */
  static String configFilePath = "/config/dbconf.properties";

  /**
   * Log.
   */
  private static Logger log = Logger.getLogger(SimpleMySQLTestDataSource.class);

  private static final String DATA_SOURCE_ERROR_MESSAGE = "dataSource does not initialized.";

  private static final String MYSQL_CONN_STR_PREFIX = "jdbc:mysql://";

  private int initialSize;

  private int maxActive;

  private int maxIdle;

  private int minIdle;

  private long maxWait;

  private DataSource dataSource;

  public SimpleMySQLTestDataSource() {
    init();
  }

  @Override
  public Connection getConnection() throws SQLException {
    if (dataSource == null) {
      throw new SQLException(DATA_SOURCE_ERROR_MESSAGE);
    }
    // If applying the encoding fails, the connection is closed before the exception is rethrown,
    // so it does not stay checked out of the pool. A failure to close is only logged, which lets
    // the original exception propagate.
    Connection connection = dataSource.getConnection();
    try {
      setConNames(connection);
      return connection;
    } catch (SQLException e) {
      try {
        connection.close();
      } catch (SQLException e1) {
        log.error(e1.getMessage(), e1);
      }
      throw e;
    }
  }

  @Override
  public Connection getConnection(String username, String password) throws SQLException {
    if (dataSource == null) {
      throw new SQLException(DATA_SOURCE_ERROR_MESSAGE);
    }
    // Same handling as the no-argument overload, but credentials are supplied by the caller rather
    // than taken from the file.
    Connection connection = dataSource.getConnection(username, password);
    try {
      setConNames(connection);
      return connection;
    } catch (SQLException e) {
      try {
        connection.close();
      } catch (SQLException e1) {
        log.error(e1.getMessage(), e1);
      }
      throw e;
    }
  }

  @Override
  public PrintWriter getLogWriter() throws SQLException {
    return dataSource.getLogWriter();
  }

  @Override
  public void setLogWriter(PrintWriter out) throws SQLException {
    dataSource.setLogWriter(out);
  }

  @Override
  public void setLoginTimeout(int seconds) throws SQLException {
    dataSource.setLoginTimeout(seconds);
  }

  @Override
  public int getLoginTimeout() throws SQLException {
    return dataSource.getLoginTimeout();
  }

  @Override
  public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException();
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    return dataSource.unwrap(iface);
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return dataSource.isWrapperFor(iface);
  }

  /**
   * The statement is closed in the finally block even when execution fails, so a failed SET NAMES
   * leaks no statement.
   */
  private void setConNames(Connection conn) throws SQLException {
    // Without a characterEncoding in the "port" setting, the connection keeps the driver's default.
    if ("".equals(SimpleMySQLTestDataSource.DataBaseConnectionParam.getCharacterEncoding())) {
      return;
    }
    // The encoding text from the properties file goes into the SQL as is; a port value ending in
    // "characterEncoding=utf8" produces "set names utf8".
    PreparedStatement statement = conn.prepareStatement("set names "
      + SimpleMySQLTestDataSource.DataBaseConnectionParam.getCharacterEncoding());
    try {
      statement.execute();
    } finally {
      statement.close();
    }
  }

  /**
   * Steps run in order: parameters, then pool numbers, then the driver class, then the pool. A
   * failure at any step returns early, so dataSource is assigned only when every step succeeds.
   */
  private void init() {
    log.info("Load mysql database driver!");

    try {
      DataBaseConnectionParam.init();
      // A missing key yields null, which makes the Integer constructor throw
      // NumberFormatException. The catch below logs that as fatal. If the file itself could not be
      // read, pro is null and getProperty fails with an exception that the same catch handles.
      initialSize = new Integer(DataBaseConnectionParam.getProperty("initialSize")).intValue();
      maxActive = new Integer(DataBaseConnectionParam.getProperty("maxActive")).intValue();
      maxIdle = new Integer(DataBaseConnectionParam.getProperty("maxIdle")).intValue();
      minIdle = new Integer(DataBaseConnectionParam.getProperty("minIdle")).intValue();
      maxWait = new Long(DataBaseConnectionParam.getProperty("maxWait")).longValue();
    } catch (Exception e) {
      log.fatal(e.getMessage(), e);
      return;
    }

    try {
      // Loading the driver class by name lets it register with DriverManager before the pool opens
      // connections.
      Class.forName(DataBaseConnectionParam.getDriver());
    } catch (ClassNotFoundException e) {
      log.fatal(e.getMessage(), e);
      return;
    }

    BasicDataSource basicDataSource = new BasicDataSource();

    String connectURL = MYSQL_CONN_STR_PREFIX + DataBaseConnectionParam.getAddress() + ":"
      + DataBaseConnectionParam.getPort();

    log.debug("MySql url: " + connectURL);

    basicDataSource.setUrl(connectURL);
    basicDataSource.setUsername(DataBaseConnectionParam.getUser());
    basicDataSource.setPassword(DataBaseConnectionParam.getPassword());
    basicDataSource.setInitialSize(initialSize);
    basicDataSource.setMaxActive(maxActive);
    basicDataSource.setMaxIdle(maxIdle);
    basicDataSource.setMinIdle(minIdle);
    basicDataSource.setMaxWait(maxWait);
    // Pooled connections start in auto-commit, so a single write is saved at once; a batch turns it
    // off for its own transaction, and the pool turns it back on.
    basicDataSource.setDefaultAutoCommit(true);
    
    log.info("Init DB connect pool success!");
    dataSource = basicDataSource;

  }

  /**
   * Holds one static instance, cp, which each call to init replaces. Every getter reads cp, so
   * init must run before any of them.
   */
  static final class DataBaseConnectionParam {

    private static Logger log = Logger.getLogger(DataBaseConnectionParam.class);

    private static DataBaseConnectionParam cp;

    private Properties pro;

    private String driver;
    private String user;
    private String password;
    private String port;
    private String address;
    private String characterEncoding;

    /**
     * Any failure, such as a missing file, a decrypt error or a null port, is logged as fatal, and
     * the fields not yet set stay null. The stream is closed quietly in every case.
     */
    private DataBaseConnectionParam() {
      String dirPath = System.getProperty("user.dir");
      InputStream inputStream = null;
      try {
        DESEncryptTool encryptTool = new DESEncryptTool();
        inputStream = new FileInputStream(dirPath + configFilePath);

        pro = new Properties();
        pro.load(inputStream);

        driver = pro.getProperty("driver");
        user = encryptTool.decrypt(pro.getProperty("user"));
        address = pro.getProperty("address");
        password = encryptTool.decrypt(pro.getProperty("password"));
        port = pro.getProperty("port");

        characterEncoding = getCharacterEncodingFromProperty();
      } catch (Exception e) {
        log.fatal(e.toString(), e);
      } finally {
        IOUtils.closeQuietly(inputStream);
      }
    }

    private static void init() {
      cp = new DataBaseConnectionParam();
    }

    public static String getPort() {
      return cp.port;
    }

    public static String getAddress() {
      return cp.address;
    }

    public static String getDriver() {
      return cp.driver;
    }

    public static String getUser() {
      return cp.user;
    }

    public static String getPassword() {
      return cp.password;
    }

    /**
     * Returns the raw value from the file; unlike the user and password, nothing is decrypted
     * here.
     */
    public static String getProperty(String key) {
      return cp.pro.getProperty(key);
    }

    public static String getCharacterEncoding() {
      return cp.characterEncoding;
    }

    // The "port" property carries the URL query part too; pick characterEncoding out of it.
    private String getCharacterEncodingFromProperty() {
      // Given "3306/config?useUnicode=true&characterEncoding=utf8", the split gives two pieces.
      // The second contains the key, and splitting it on "=" returns "utf8". The first piece that
      // contains the key anywhere wins, and an empty string means no encoding is set.
      String[] parameters = port.split("&");
      for (int i = 0; i < parameters.length; i++) {
        if (parameters[i].indexOf("characterEncoding") != -1) {
          return parameters[i].split("=")[1];
        }
      }
      return "";
    }

  }

}
