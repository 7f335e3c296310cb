// Stand-in for the host framework's class, which no registry serves: the rows a call returns.
package Telbetix.smeui.wscspi.datastructure.wscconnector;

import java.util.ArrayList;
import java.util.HashMap;

public class SPIWsCConnectorResponse {

	private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

	public void addRow(HashMap<String, String> row) {
		rows.add(row);
	}

	public HashMap<String, String> getRow(int index) {
		return rows.get(index);
	}

}
