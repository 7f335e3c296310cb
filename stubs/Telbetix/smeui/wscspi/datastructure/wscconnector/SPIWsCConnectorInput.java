// Stand-in for the host framework's class, which no registry serves: the named values of one call.
package Telbetix.smeui.wscspi.datastructure.wscconnector;

import java.util.Set;

public class SPIWsCConnectorInput extends SPIWsCConnectorConf {

	public Set<String> getKeys() {
		return data.keySet();
	}

}
