// Stand-in for the host framework's class, which no registry serves: named values for a plug-in.
package Telbetix.smeui.wscspi.datastructure.wscconnector;

import java.util.LinkedHashMap;

public class SPIWsCConnectorConf {

	protected LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();

	public void addData(String key, String value) {
		data.put(key, value);
	}

	public String getData(String key) {
		return data.get(key);
	}

}
