package standin;

import com.telnoren.serial.IFrame;

/**
 * STAND-IN: ZCL messages that reach the module's own endpoint, the OTA server's remote client and the bootloader.
 */
public class LocalClusters implements StandInModule.Handler {

    private final StandInModule module;

    LocalClusters(StandInModule module) {
        this.module = module;
    }

    @Override
    public boolean handle(IFrame frame) {
        return false;
    }
}
