// STAND-IN: the stand-in module's bootloader, which takes a firmware upload; no module exists here.
package standin;

import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.bootload.RHAImageBlockRequest;
import com.telnoren.serial.rha.bootload.RHAImageBlockResponse;
import com.telnoren.serial.rha.bootload.RHAQueryNextImageResponse;
import com.telnoren.serial.rha.bootload.RHAUpgradeEndRequest;
import com.telnoren.serial.rha.bootload.RHAUpgradeEndResponse;
import com.telnoren.serial.rha.utility.RHAError;
import com.telnoren.serial.types.Bitmap8;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * STAND-IN: the module's bootloader, for the host's firmware upload. A query next image response
 * that names this module's EUI64 and manufacturer id starts the upload: the bootloader asks for
 * image blocks until it holds the whole image, ends the upgrade, and at the host's upgrade end
 * response keeps the image (written to the file that the setting standin.firmwareOut names,
 * default standin-firmware.bin in the temporary folder) and starts the application, which sends
 * its startup sync request. Setting standin.bootloaderBlockSize: the block size it asks for.
 */
public class Bootloader implements StandInModule.Handler {

    private static final int BOOTLOAD_ERROR = 0xB0, INVALID_MANUFACTURER_ID = 0x00, INVALID_EUI64 = 0x01,
            OUT_OF_ORDER = 0x02, INVALID_IMAGE = 0x96;

    private final StandInModule module;
    private final ModuleState state;
    private final int blockSize = Integer.parseInt(System.getProperty("standin.bootloaderBlockSize", "128"));
    /** The upload that runs, null when none does. */
    private RHAQueryNextImageResponse upload;
    private ByteArrayOutputStream image;

    Bootloader(StandInModule module) {
        this.module = module;
        this.state = module.state;
    }

    @Override
    public boolean handle(IFrame frame) {
        if (frame instanceof RHAQueryNextImageResponse r) {
            if (upload == null) {
                start(r);
            }
        } else if (frame instanceof RHAImageBlockResponse r) {
            if (upload != null) {
                block(r);
            }
        } else if (frame instanceof RHAUpgradeEndResponse) {
            if (upload != null) {
                finish();
            }
        } else {
            return false;
        }
        return true;
    }

    private void start(RHAQueryNextImageResponse r) {
        if (!Arrays.equals(r.getEui64().getValue(), state.eui64)) {
            error(INVALID_EUI64);
        } else if (r.getManufacturerCode().getValue() != state.manufacturerId) {
            error(INVALID_MANUFACTURER_ID);
        } else if (r.getStatus().getValue() == 0) {
            upload = r;
            image = new ByteArrayOutputStream();
            requestBlock();
        }
    }

    private void requestBlock() {
        RHAImageBlockRequest b = new RHAImageBlockRequest();
        b.setNodeId(upload.getNodeId());
        b.setEui64(new IEEEAddress(state.eui64.clone()));
        b.setEndpoint(upload.getEndpoint());
        b.setFieldControl(new Bitmap8(new byte[1]));
        b.setManufacturerCode(upload.getManufacturerCode());
        b.setImageType(upload.getImageType());
        b.setFileVersion(upload.getFileVersion());
        b.setFileOffset(new UInt32(image.size()));
        b.setMaximumDataSize(ModuleCore.u8(blockSize));
        module.send(b);
    }

    private void block(RHAImageBlockResponse r) {
        if (r.getStatus().getValue() != 0) {
            end(r.getStatus().getValue()); // the host aborted the upload
            return;
        }
        if (r.getFileOffset().getValue() != image.size()) {
            error(OUT_OF_ORDER);
            return;
        }
        byte[] data = r.getData().getValue();
        image.writeBytes(data);
        long size = upload.getImageSize().getValue();
        if (image.size() < size && data.length > 0) {
            requestBlock();
        } else {
            end(image.size() == size ? 0x00 : INVALID_IMAGE);
        }
    }

    private void end(int status) {
        RHAUpgradeEndRequest e = new RHAUpgradeEndRequest();
        e.setNodeId(upload.getNodeId());
        e.setEui64(new IEEEAddress(state.eui64.clone()));
        e.setEndpoint(upload.getEndpoint());
        e.setStatus(new ZCLStatusEnum((byte) status));
        e.setManufacturerCode(upload.getManufacturerCode());
        e.setImageType(upload.getImageType());
        e.setFileVersion(upload.getFileVersion());
        module.send(e);
        if (status != 0) {
            upload = null;
        }
    }

    /** Keeps the image and starts the application from it. */
    private void finish() {
        Path out = Path.of(System.getProperty("standin.firmwareOut",
                Path.of(System.getProperty("java.io.tmpdir"), "standin-firmware.bin").toString()));
        try {
            Files.write(out, image.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        upload = null;
        state.runningState = 0x00;
        module.after(1000, () -> module.part(ModuleCore.class).sendStartupSyncRequest());
    }

    private void error(int subError) {
        RHAError e = new RHAError();
        e.setErrorCondition(ModuleCore.u8(BOOTLOAD_ERROR));
        e.setSubError(ModuleCore.u8(subError));
        module.send(e);
    }
}
