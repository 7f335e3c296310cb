// Stand-in for the host framework's class, which no registry serves: what the host calls on a plug-in.
package Telbetix.smeui.wscspi.interaction;

import Telbetix.smeui.wscspi.datastructure.interfaces.SezInterface;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorConf;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorInput;
import Telbetix.smeui.wscspi.datastructure.wscconnector.SPIWsCConnectorResponse;

public abstract class SPIWsCConnectorAdapter {

	public abstract boolean init(SezInterface sezInterface, SPIWsCConnectorConf connectorConf);

	public abstract boolean ping();

	public abstract SPIWsCConnectorResponse invoke(String method, SPIWsCConnectorInput connectorInput);

	public abstract boolean unplug();

}
