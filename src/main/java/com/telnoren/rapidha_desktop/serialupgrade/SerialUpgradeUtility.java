/*
 * Serves a firmware image file to the gateway over the shared serial link. The constructor reads
 * the whole file into memory, registers for four frame types and announces the image size with
 * three identical query-next-image responses. Each image block request is answered with a slice of
 * at most 128 bytes, and progress is reported as the requested offset's share of the file. An
 * upgrade end request is answered and ends listening. An error frame with condition 0xB0 or a
 * non-zero status only sets the abort flag, which takes effect at the next block response.
 */
package com.telnoren.rapidha_desktop.serialupgrade;

import com.telnoren.rapidha_desktop.serial.RHASerial;
import com.telnoren.rapidha_desktop.serial.RHASerialMessageListener;
import com.telnoren.serial.IFrame;
import com.telnoren.serial.rha.bootload.RHAImageBlockRequest;
import com.telnoren.serial.rha.bootload.RHAImageBlockResponse;
import com.telnoren.serial.rha.bootload.RHAQueryNextImageResponse;
import com.telnoren.serial.rha.bootload.RHAUpgradeEndRequest;
import com.telnoren.serial.rha.bootload.RHAUpgradeEndResponse;
import com.telnoren.serial.rha.utility.RHAError;
import com.telnoren.serial.rha.utility.RHAStatusResponse;
import com.telnoren.serial.types.IEEEAddress;
import com.telnoren.serial.types.OctetString;
import com.telnoren.serial.types.StatusEnum;
import com.telnoren.serial.types.UInt16;
import com.telnoren.serial.types.UInt32;
import com.telnoren.serial.types.UTCTime;
import com.telnoren.serial.types.ZCLStatusEnum;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

public class SerialUpgradeUtility implements RHASerialMessageListener {
	// Member Variables
	private RHASerial serialIO;
	private BootloadUpgradeProgressListener progressListener;
	private String filePath;
	private IEEEAddress eui;
	private UInt16 mfgId;

	/**
	 * Cap on bytes per block response, whatever size the device asks for.
	 */
	private final short BLOCK_SIZE = 128;
	/**
	 * Last whole percentage reported; it starts at 0, so a request at offset 0 triggers no report.
	 */
	private long lastProgress;
	/**
	 * Set by abortUpgrade or a failed file read, and read when each block response is built.
	 */
	private boolean abortUpgrade;
	/**
	 * Cleared once an aborted response is sent, so any later block request still reaching this
	 * listener is ignored.
	 */
	private boolean rxRequest;
	/**
	 * Holds the entire image; its length is the advertised image size and the bound for every
	 * block.
	 */
	private byte[] buffer;

    public SerialUpgradeUtility(String filePath, IEEEAddress eui, UInt16 manufacturerId, BootloadUpgradeProgressListener progressListener) {
		this.serialIO = RHASerial.getInstance();
		this.filePath = filePath;
		this.eui = eui;
		this.mfgId = manufacturerId;
		this.progressListener = progressListener;
		this.lastProgress = 0x0;
		this.abortUpgrade = false;
		this.rxRequest = true;

        DataInputStream dis;
        try {
			dis = new DataInputStream(new FileInputStream(filePath));
			// available() on a freshly opened file stream serves as the file length here.
			buffer = new byte[dis.available()];
			dis.read(buffer, 0, dis.available());

			dis.close();

        } catch (IOException ex) {
            System.out.println("[SUU] Cannot open file. Abort Upgrade.");
            ex.printStackTrace();
            // On a read failure the progress listener is told of the abort, and nothing is
            // registered or sent.
            abortUpgrade = true;
            progressListener.progressUpdate(0, true);
            return;
        }
        // Listeners are registered before the announcement goes out, so a block request answering
        // it is already heard.
        serialIO.addReceiveMessageListener(RHAImageBlockRequest.class, this);
        serialIO.addReceiveMessageListener(RHAUpgradeEndRequest.class, this);
        serialIO.addReceiveMessageListener(RHAError.class, this);
        serialIO.addReceiveMessageListener(RHAStatusResponse.class, this);

        RHAQueryNextImageResponse qnir = new RHAQueryNextImageResponse();
        qnir.setEui64(eui);
        qnir.setStatus(new ZCLStatusEnum(ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()));
        qnir.setManufacturerCode(manufacturerId);
        // Image type and file version are announced as zero; the size is the file's byte count.
        qnir.setImageType(new UInt16(0x00));
        qnir.setFileVersion(new UInt32(0x00));
        qnir.setImageSize(new UInt32((long)buffer.length));

        serialIO.sendMessage(qnir);
        serialIO.sendMessage(qnir);
        serialIO.sendMessage(qnir);
	}
	
	private void receiveRhaImageBlockRequest(RHAImageBlockRequest ibr) {
		// The block is answered first, so the reply is queued before the progress listener runs.
		transmitBlockResponse(ibr);
		
		long fileOffset = ibr.getFileOffset().getValue();


        // For example, offset 640 in a 1280-byte file gives 640*100/1280 = 50; the long product
        // avoids overflow on large offsets before the cast to int.
        int progress = (int)(fileOffset * 100 / buffer.length);

		// Reported only when the whole percentage changes, so several requests within one percent
		// give one callback, passing the current abort flag.
		if (progress != lastProgress) {
			lastProgress = progress;
			System.out.println("Progress: " + progress + "%");
			progressListener.progressUpdate(progress, abortUpgrade);
		}
	}
	
	private void receiveUpgradeEndRequest(RHAUpgradeEndRequest uer) {
		RHAUpgradeEndResponse uerp = new RHAUpgradeEndResponse();
		// Identifying fields are echoed from the request, so the reply matches the requesting
		// device and image.
		uerp.setNodeId(uer.getNodeId());
		uerp.setEui64(uer.getEui64());
		uerp.setEndpoint(uer.getEndpoint());
		uerp.setManufacturerCode(uer.getManufacturerCode());
		uerp.setImageType(uer.getImageType());
		uerp.setFileVersion(uer.getFileVersion());
        Calendar calendar = Calendar.getInstance( TimeZone.getTimeZone( "GMT" ) );
        calendar.set( 2000, 0, 1, 0, 0, 0 ); // jaunary 1st, 2000, 00h00m00s
        calendar.set(Calendar.MILLISECOND, 0);
		// Both times come from the same fixed calendar instant, so they carry equal values.
		uerp.setCurrentTime(new UTCTime(calendar.getTime()));
		uerp.setUpgradeTime(new UTCTime(calendar.getTime()));
		
		serialIO.sendMessage(uerp);
		System.out.println("Progress: File Uploaded");
		// Completion is reported as 100 without checking the abort flag.
		progressListener.progressUpdate(100, false);
		
	}
	
	@Override
	public void receiveMessage(IFrame frame) {
		if (frame instanceof RHAImageBlockRequest) {
			// Requests are dropped once an aborted response has cleared rxRequest.
			if (rxRequest) receiveRhaImageBlockRequest((RHAImageBlockRequest) frame);

        } else if (frame instanceof RHAUpgradeEndRequest) {
			receiveUpgradeEndRequest((RHAUpgradeEndRequest) frame);
			
			// RHASerial dispatches from a copy of its listener list, so removing this listener
			// inside its own callback is allowed.
			serialIO.removeReceiveMessageListener(this); // Stop listening

        } else if (frame instanceof RHAError) {
			RHAError rE = (RHAError)frame;
			
			// Error condition 0xB0 aborts the upgrade
			if (rE.getErrorCondition().getValue() == 0xb0) {
				// Only the flag is set; the device learns of the abort with the next block
				// response.
				abortUpgrade();
			}
        } else if (frame instanceof RHAStatusResponse) {
        	StatusEnum status = ((RHAStatusResponse) frame).getStatus();
        	if (status.getValue() != 0) {
        		// Any non-zero status aborts the upgrade
                abortUpgrade();
            }
		}
	}
	
	public void transmitBlockResponse(RHAImageBlockRequest ibr) {
		// Example: a request for 200 bytes at offset 1200 in a 1280-byte file is capped to 128,
		// and the last 80 bytes are sent. An offset outside the file sends an empty block.
		short size = ibr.getMaximumDataSize().getValue();
		long fileOffset = ibr.getFileOffset().getValue();
		
		// Enforce Max Limit of Serial
        if (size > BLOCK_SIZE) size = BLOCK_SIZE;
        if (size < 0) size = 0;
        if (fileOffset < 0 || fileOffset >= buffer.length) {
            size = 0;
        } else if ((fileOffset + size) > buffer.length) {
            // The remainder is smaller than size here, so it fits in a short.
            size = (short) (buffer.length - fileOffset);
        }
        byte[] block = new byte[size];
        if (size > 0) {
            System.arraycopy(buffer, (int) fileOffset, block, 0, size);
        }

        // Send Response
        RHAImageBlockResponse ibrp = new RHAImageBlockResponse();
        ibrp.setNodeId(ibr.getNodeId());
        ibrp.setEui64(ibr.getEui64());
        ibrp.setEndpoint(ibr.getEndpoint());

        // The status reflects the flag at this moment, so an abort set between requests is
        // reported on the next block.
        if (!abortUpgrade) {
        	ibrp.setStatus(new ZCLStatusEnum(ZCLStatusEnum.ConcreteZCLStatusEnum.SUCCESS.getCode()));
        } else {
        	ibrp.setStatus(new ZCLStatusEnum(ZCLStatusEnum.ConcreteZCLStatusEnum.ABORT.getCode()));
        }
        
        ibrp.setManufacturerCode(ibr.getManufacturerCode());
        ibrp.setImageType(ibr.getImageType());
        ibrp.setFileVersion(ibr.getFileVersion());
        // The requested offset is echoed even when the block is empty.
        ibrp.setFileOffset(new UInt32(fileOffset));
        
        OctetString blockOctString = new OctetString();
        blockOctString.setValue(block);
        ibrp.setData(blockOctString);
        
        serialIO.sendMessage(ibrp);
        
        // After an aborted response the utility stops listening, reports 0 with aborted set, and
        // ignores further requests.
        if (abortUpgrade) {
        	serialIO.removeReceiveMessageListener(this);
        	progressListener.progressUpdate(0, true);
        	rxRequest = false;
        	System.out.println("[SUU] aborted upgrade");
        }
	}

	public void abortUpgrade() {
		// Sets only the flag; the block response sent after it carries the ABORT status.
		abortUpgrade = true;
	}

}
