// Stand-in for the host framework's class, which no registry serves: the host hands its session in.
package Telbetix.smeui.wscspi.datastructure.interfaces;

public interface SezInterface {

	void log(String message);

}
