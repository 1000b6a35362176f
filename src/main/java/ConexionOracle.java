import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

//Clase para conectar Oracle
public class ConexionOracle {
	
	private Connection connection = null;
	private String driverName = "oracle.jdbc.driver.OracleDriver";
	private ArrayList<String> Result = new ArrayList<String>();
	
	/**
	 * Loads the Oracle driver by name, opens a connection and keeps only the first column of each
	 * row, as text. The connection, statement and result set are closed again, on errors too.
	 * Returns false on a missing driver or any SQL error; rows read before an error stay in the list.
	 */
	public boolean doConnection(String Url, String Username, String Password, String Query) {
	  try {
		    Class.forName(driverName);
		    this.connection = DriverManager.getConnection(Url, Username, Password);
		
		    try (Connection cn = this.connection; Statement stmt = cn.createStatement();
		    		ResultSet rset = stmt.executeQuery(Query)) {
		    	// Rows are appended, so calling again adds to earlier results instead of replacing
		    	// them.
		    	while (rset.next()) {
		    		Result.add(rset.getString(1));
		    	}
		    }
		    return true;
	  } catch (ClassNotFoundException e) {
		    System.out.println("ClassNotFoundException : " + e.getMessage());
		    return false;
	  
	  } catch (SQLException e) {
		    System.out.println(e.getMessage());
		    return false;
	  }
	}
	
	/**
	 * Copies the collected values in query order; an empty result gives an empty array.
	 */
	public String[] getResultAsStringArray() {
		String[] Out = new String[Result.size()];
		for (int i = 0; i < Result.size(); i++) {
			Out[i] = Result.get(i);
		}
		return Out;
	}
}
