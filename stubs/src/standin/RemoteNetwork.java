package standin;

import com.telnoren.serial.IFrame;

/**
 * STAND-IN: the remote devices that the stand-in simulates on the module's network.
 */
public class RemoteNetwork implements StandInModule.Handler {

    private final StandInModule module;

    RemoteNetwork(StandInModule module) {
        this.module = module;
    }

    @Override
    public boolean handle(IFrame frame) {
        return false;
    }
}
