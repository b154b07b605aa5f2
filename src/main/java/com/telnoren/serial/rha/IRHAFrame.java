/*
 * Defines the shared byte codes of RHA frames: the token that opens every frame, the primary
 * header codes that pick a command group, and per-group secondary codes that pick a command within
 * that group. ARHAFrame implements this interface and writes START_OF_FRAME as byte 0 in getBytes.
 * Its two-argument constructor stores a primary and a secondary code, which getBytes places at
 * bytes 1 and 2. A secondary code means nothing alone: the same value recurs across groups, so a
 * command is identified only by the pair. Every value is a compile-time constant, so each can
 * serve as a switch case label.
 */
package com.telnoren.serial.rha;

import com.telnoren.serial.IFrame;

/**
 * Common interface of the RHA frames, holding the start of frame token and the
 * primary and secondary header values.
 * 
 */
public interface IRHAFrame extends IFrame
{

   /**
    * As a Java byte, 0xf1 is -15, so a received byte must be compared with this constant or masked
    * with 0xff first; comparing the raw byte to the int literal 0xf1 is always false.
    * ARHAFrame.getBytes starts its checksum at index 1, so this token is not part of the sum.
    */
   public static final byte START_OF_FRAME = (byte) 0xf1;

   /**
    * Codes for the primary header, which ARHAFrame.getBytes writes right after the start token;
    * each one selects the nested class below whose name matches it, and that class supplies the
    * secondary code.
    */
   public static final class PrimaryHeader
   {

      public static final byte UTILITY = (byte) 0x55;
      public static final byte NETWORK_COMISSIONING = (byte) 0x01;
      public static final byte SECURITY_CONFIG = (byte) 0x02;
      public static final byte ZIGBEE_SUPPORT_CONFIG = (byte) 0x03;
      public static final byte ZDO_MESSAGES = (byte) 0x04;
      public static final byte ZCL_MESSAGES = (byte) 0x05;
      public static final byte GENERAL_CLUSTERS = (byte) 0x11;
      public static final byte HA_CLUSTERS = (byte) 0x12;
      public static final byte BOOTLOAD = (byte) 0x0b;
      /**
       * Codes of 0x80 and above (OTA_BOOTLOAD, DIAGNOSTICS, DEBUG) are negative once cast to byte,
       * e.g. 0xb0 becomes -80. A new code in that range needs the same (byte) cast, because an int
       * literal above 0x7f is not accepted as a byte constant without it.
       */
      public static final byte OTA_BOOTLOAD = (byte) 0xb0;
      public static final byte DIAGNOSTICS = (byte) 0xd1;
      public static final byte DEBUG = (byte) 0xde;
   }

   /*
    * PrimaryHeader == {0x55} RHA Utility Commands
    */
   public static final class Utility
   {

      /**
       * Secondary codes for frames whose primary header is UTILITY. Many commands come as a
       * request, response and write set with adjacent values, e.g. LED configuration at 0x26, 0x27
       * and 0x28.
       */
      public static final byte RESET = (byte) 0x00;
      public static final byte MODULE_INFO_REQUEST = (byte) 0x02;
      public static final byte MODULE_INFO_RESPONSE = (byte) 0x03;
      public static final byte BOOTLOADER_VERSION_REQUEST = (byte) 0x04;
      public static final byte BOOTLOADER_VERSION_RESPONSE = (byte) 0x05;
      public static final byte APPLICATION_VERSION_COUNT_REQUEST = (byte) 0x06;
      public static final byte APPLICATION_VERSION_COUNT_RESPONSE = (byte) 0x07;
      public static final byte APPLICATION_VERSION_REQUEST = (byte) 0x08;
      public static final byte APPLICATION_VERSION_RESPONSE = (byte) 0x09;
      public static final byte RESTORE_DEFAULTS = (byte) 0x10;
      public static final byte HOST_STARTUP_READY = (byte) 0x20;
      public static final byte STARTUP_SYNC_REQUEST = (byte) 0x21;
      public static final byte STARTUP_SYNC_COMPLETE = (byte) 0x22;
      public static final byte ANTENNAE_CONFIGURATION_REQUEST = (byte) 0x23;
      public static final byte ANTENNAE_CONFIGURATION_RESPONSE = (byte) 0x24;
      public static final byte ANTENNAE_CONFIGURATION_WRITE = (byte) 0x25;
      public static final byte LED_CONFIGURATION_REQUEST = (byte) 0x26;
      public static final byte LED_CONFIGURATION_RESPONSE = (byte) 0x27;
      public static final byte LED_CONFIGURATION_WRITE = (byte) 0x28;
      public static final byte SERIAL_ACK_CONFIG_WRITE = (byte) 0x30;
      public static final byte SERIAL_ACK_CONFIG_REQUEST = (byte) 0x31;
      public static final byte SERIAL_ACK_CONFIG_RESPONSE = (byte) 0x32;
      public static final byte MANUFACTURER_ID_REQUEST = (byte) 0x40;
      public static final byte MANUFACTURER_ID_RESPONSE = (byte) 0x41;
      public static final byte MANUFACTURER_ID_WRITE = (byte) 0x42;
      public static final byte SLEEPY_PARAMETERS_REQUEST = (byte) 0x50;
      public static final byte SLEEPY_PARAMETERS_RESPONSE = (byte) 0x51;
      public static final byte SLEEPY_PARAMETERS_WRITE = (byte) 0x52;
      public static final byte SLEEPY_HIBERNATE_DURATION_REQUEST = (byte) 0x53;
      public static final byte SLEEPY_HIBERNATE_DURATION_RESPONSE = (byte) 0x54;
      /**
       * This value equals PrimaryHeader.UTILITY (0x55), but the two are written to different
       * header bytes of a frame, so the shared value does not make them ambiguous.
       */
      public static final byte SLEEPY_HIBERNATE_DURATION_WRITE = (byte) 0x55;
      public static final byte HOST_USER_ACTION_START = (byte) 0x56;
      public static final byte HOST_USER_ACTION_COMPLETE = (byte) 0x57;
      public static final byte ENABLE_FILTER_LAYER = (byte) 0x60;
      public static final byte DISABLE_FILTER_LAYER = (byte) 0x61;

      /* General */
      public static final byte STATUS_RESPONSE = (byte) 0x80;
      /**
       * STATUS_RESPONSE (0x80) and ERROR (0xE0) are -128 and -32 as Java bytes, so a signed
       * comparison such as code >= STATUS_RESPONSE does not follow their unsigned hex order.
       */
      public static final byte ERROR = (byte) 0xE0;
   }

   /**
    * Secondary codes under PrimaryHeader.NETWORK_COMISSIONING. Declaration order does not follow
    * value order: JOIN_NETWORK (0x00) is listed after FORM_NETWORK (0x01).
    */
   public static final class NetworkComissioning
   {

      public static final byte FORM_NETWORK = (byte) 0x01;
      public static final byte JOIN_NETWORK = (byte) 0x00;
      public static final byte PERMIT_JOIN = (byte) 0x03;
      public static final byte LEAVE_NETWORK = (byte) 0x04;
      public static final byte REJOIN_NETWORK = (byte) 0x05;
      public static final byte NETWORK_STATUS_REQUEST = (byte) 0x08;
      public static final byte NETWORK_STATUS_RESPONSE = (byte) 0x09;

      public static final byte TRUST_CENTER_DEVICE_UPDATE = (byte) 0x10;
      public static final byte NETWORK_AUTO_JOIN = (byte) 0x11;
      public static final byte NETWORK_RESET_AUTO_JOIN = (byte) 0x12;
   }

   /**
    * Secondary codes under PrimaryHeader.SECURITY_CONFIG, numbered without gaps from 0x00 to 0x0a.
    * Preconfigured key, link key and network key each get write, request and response codes in
    * turn; install code has only a request and a response.
    */
   public static final class SecurityConfig
   {

      public static final byte PRECONFIGURED_KEY_OPTION_WRITE = (byte) 0x00;
      public static final byte PRECONFIGURED_KEY_OPTION_REQUEST = (byte) 0x01;
      public static final byte PRECONFIGURED_KEY_OPTION_RESPONSE = (byte) 0x02;
      public static final byte INSTALL_CODE_REQUEST = (byte) 0x03;
      public static final byte INSTALL_CODE_RESPONSE = (byte) 0x04;
      public static final byte LINK_KEY_WRITE = (byte) 0x05;
      public static final byte LINK_KEY_REQUEST = (byte) 0x06;
      public static final byte LINK_KEY_RESPONSE = (byte) 0x07;
      public static final byte NETWORK_KEY_WRITE = (byte) 0x08;
      public static final byte NETWORK_KEY_REQUEST = (byte) 0x09;
      public static final byte NETWORK_KEY_RESPONSE = (byte) 0x0a;

   }

   /**
    * Secondary codes under PrimaryHeader.ZIGBEE_SUPPORT_CONFIG, grouped by high nibble: 0x0_ for
    * device type, 0x1_ for endpoints, 0x2_ for attributes and 0x30 for clearing endpoint
    * configuration.
    */
   public static final class ZigBeeSupportConfig
   {

      public static final byte DEVICE_TYPE_WRITE = (byte) 0x00;
      public static final byte DEVICE_TYPE_REQUEST = (byte) 0x01;
      public static final byte DEVICE_TYPE_RESPONSE = (byte) 0x02;
      public static final byte ADD_ENDPOINT = (byte) 0x10;
      public static final byte ENDPOINT_LIST_REQUEST = (byte) 0x11;
      public static final byte ENDPOINT_LIST_RESPONSE = (byte) 0x12;
      public static final byte ENDPOINT_DESCRIPTOR_REQUEST = (byte) 0x13;
      public static final byte ENDPOINT_DESCRIPTOR_RESPONSE = (byte) 0x14;
      public static final byte ADD_ATTRIBUTES_TO_CLUSTER = (byte) 0x20;
      public static final byte ATTRIBUTE_LIST_REQUEST = (byte) 0x21;
      public static final byte ATTRIBUTE_LIST_RESPONSE = (byte) 0x22;
      public static final byte ATTRIBUTE_REQUEST = (byte) 0x23;
      public static final byte ATTRIBUTE_RESPONSE = (byte) 0x24;
      public static final byte ATTRIBUTE_WRITE = (byte) 0x25;
      /**
       * Debug declares a constant with this same name as 0x0c, while this one is 0x26; only the
       * enclosing class name in a reference decides which value is used.
       */
      public static final byte ATTRIBUTE_REPORT_PASSTHROUGH_CONTROL = (byte) 0x26;
      public static final byte CLEAR_ENDPOINT_CONFIG = (byte) 0x30;
      /**
       * 0x80 is -128 as a Java byte.
       */
      public static final byte REGISTER_COMMANDS_PASSTHRU = (byte) 0x80;
   }

   /**
    * Secondary codes under PrimaryHeader.ZDO_MESSAGES.
    */
   public static final class ZDOMessages
   {

      public static final byte SEND_ZDO_UNICAST = (byte) 0x01;
      public static final byte SEND_ZDO_BROADCAST = (byte) 0x02;
      public static final byte ZDO_SEND_STATUS = (byte) 0x03;
      public static final byte ZDO_APS_ACKNOWLEDGEMENT = (byte) 0x04;
      public static final byte ZDO_RESPONSE_RECEIVED = (byte) 0x05;
      public static final byte ZDO_RESPONSE_TIMEOUT = (byte) 0x06;
      public static final byte ZDO_DEVICE_ANNOUNCE_RECEIVED = (byte) 0x1e;
   }

   /**
    * Secondary codes under PrimaryHeader.ZCL_MESSAGES. Values such as 0x01, 0x02 and 0x03 also
    * appear in ZDOMessages with other names, so only the primary header tells them apart.
    */
   public static final class ZCLMessages
   {

      public static final byte SEND_ZCL_UNICAST = (byte) 0x00;
      public static final byte SEND_ZCL_MULTICAST = (byte) 0x01;
      public static final byte SEND_ZCL_BROADCAST = (byte) 0x02;
      public static final byte ZCL_SEND_STATUS = (byte) 0x03;
      public static final byte ZCL_APS_ACKNOWLEDGEMENT = (byte) 0x10;
      public static final byte ZCL_RESPONSE_RECEIVED = (byte) 0x11;
      public static final byte ZCL_RESPONSE_TIMEOUT = (byte) 0x12;
      public static final byte RECEIVED_WRITE_ATTRIBUTE = (byte) 0x14;
      public static final byte ZCL_PASSTHROUGH_MESSAGE = (byte) 0x20;
      public static final byte ZCL_READ_ATTRIBUTE_REQUEST = (byte) 0x30;
      public static final byte ZCL_READ_ATTRIBUTE_RESPONSE = (byte) 0x31;
      public static final byte ZCL_WRITE_ATTRIBUTE_REQUEST = (byte) 0x32;
      public static final byte ZCL_WRITE_ATTRIBUTE_RESPONSE = (byte) 0x33;
   }

   /**
    * Secondary codes under PrimaryHeader.GENERAL_CLUSTERS.
    */
   public static final class GeneralClusters
   {

      public static final byte RECEIVED_FACTORY_DEFAULT_RESET = (byte) 0x00;
      public static final byte IDENTIFY_START = (byte) 0x10;
      public static final byte IDENTIFY_STOP = (byte) 0x11;
      public static final byte TIME_CLIENT_GET_TIME = (byte) 0x40;
      public static final byte TIME_CLIENT_GET_TIME_RESPONSE = (byte) 0x41;
      public static final byte TIME_CLIENT_TIME_CHANGED = (byte) 0x42;
      public static final byte NETWORK_TIME_SYNC_PERIOD_WRITE = (byte) 0x43;
      public static final byte NETWORK_TIME_SYNC_PERIOD_REQUEST = (byte) 0x44;
      public static final byte NETWORK_TIME_SYNC_PERIOD_RESPONSE = (byte) 0x45;
   }

   /**
    * Secondary codes under PrimaryHeader.HA_CLUSTERS.
    */
   public static final class HAClusters
   {

      public static final byte ON_OFF_STATE_UPDATE = (byte) 0x00;
      public static final byte POWER_CONFIGURATION_CHECK_BATTERY_VOLTAGE_TO_SEND_ALARM = (byte) 0x12;
      public static final byte LEVEL_SERVER_MOVE_TO_LEVEL = (byte) 0x20;
      public static final byte LEVEL_SERVER_MOVE = (byte) 0x21;
      public static final byte LEVEL_SERVER_STEP = (byte) 0x22;
      public static final byte LEVEL_SERVER_STOP = (byte) 0x23;
      public static final byte LOCK_DOOR = (byte) 0x60;
      public static final byte UNLOCK_DOOR = (byte) 0x61;
      public static final byte LOCK_CONFIRM = (byte) 0x63;
   }

   /**
    * Secondary codes under PrimaryHeader.BOOTLOAD. The image codes 0x02, 0x03, 0x05, 0x06 and 0x07
    * carry the same values as the OTA_-prefixed codes in OTABootload, so only the primary header
    * (0x0b versus 0xb0) separates them.
    */
   public static final class Bootload
   {

      public static final byte QUERY_NEXT_IMAGE_RESPONSE = (byte) 0x02;
      public static final byte IMAGE_BLOCK_REQUEST = (byte) 0x03;
      public static final byte IMAGE_BLOCK_RESPONSE = (byte) 0x05;
      public static final byte UPGRADE_END_REQUEST = (byte) 0x06;
      public static final byte UPGRADE_END_RESPONSE = (byte) 0x07;
      public static final byte OTA_QUERY_CONFIGURATION_REQUEST = (byte) 0x20;
      public static final byte OTA_QUERY_CONFIGURATION_RESPONSE = (byte) 0x21;
      public static final byte OTA_QUERY_CONFIGURATION_WRITE = (byte) 0x22;
      public static final byte IMAGE_PROGRESS_NOTIFICATION = (byte) 0x23;
      public static final byte OTA_VERSION_CONFIGURATION_REQUEST = (byte) 0x24;
      public static final byte OTA_VERSION_CONFIGURATION_RESPONSE = (byte) 0x25;
      public static final byte OTA_VERSION_CONFIGURATION_WRITE = (byte) 0x26;

   }

   /**
    * Secondary codes under PrimaryHeader.OTA_BOOTLOAD. They repeat the Bootload image codes and
    * add 0x00 and 0x01, which Bootload does not define.
    */
   public static final class OTABootload
   {

      public static final byte OTA_IMAGE_NOTIFICATION = (byte) 0x00;
      public static final byte OTA_QUERY_NEXT_IMAGE_REQUEST = (byte) 0x01;
      public static final byte OTA_QUERY_NEXT_IMAGE_RESPONSE = (byte) 0x02;
      public static final byte OTA_IMAGE_BLOCK_REQUEST = (byte) 0x03;
      public static final byte OTA_IMAGE_BLOCK_RESPONSE = (byte) 0x05;
      public static final byte OTA_UPGRADE_END_REQUEST = (byte) 0x06;
      public static final byte OTA_UPGRADE_END_RESPONSE = (byte) 0x07;
   }

   /**
    * Secondary codes under PrimaryHeader.DIAGNOSTICS; each request sits one below its response.
    */
   public static final class Diagnostics
   {

      public static final byte NETWORK_SCAN_REQUEST = (byte) 0x00;
      public static final byte NETWORK_SCAN_RESPONSE = (byte) 0x01;
      public static final byte NETWORK_SCAN_COMPLETE = (byte) 0x02;
      public static final byte LATENCY_REQUEST = (byte) 0x10;
      public static final byte LATENCY_RESPONSE = (byte) 0x11;
   }

   /**
    * Secondary codes under PrimaryHeader.DEBUG, in three bands: 0x01 to 0x0c, 0x10 to 0x15, and
    * 0x80 to 0x8f for the manufacturing library.
    */
   public static final class Debug
   {

      public static final byte SERIAL_ECHO_REQUEST_RESPONSE = (byte) 0x01;
      public static final byte CERTIFICATE_ISSUER_REQUEST = (byte) 0x02;
      public static final byte CERTIFICATE_ISSUER_RESPONSE = (byte) 0x03;
      public static final byte MANUFACTURER_INFORMATION_REQUEST = (byte) 0x04;
      public static final byte MANUFACTURER_INFORMATION_RESPONSE = (byte) 0x05;
      public static final byte EXTERNAL_FLASH_INFORMATION_REQUEST = (byte) 0x06;
      public static final byte EXTERNAL_FLASH_INFORMATION_RESPONSE = (byte) 0x07;
      public static final byte BOARD_NAME_TOKEN_INFORMATION_REQUEST = (byte) 0x08;
      public static final byte BOARD_NAME_TOKEN_INFORMATION_RESPONSE = (byte) 0x09;
      public static final byte RF_POWER_OUTPUT_TOKEN_INFORMATION_REQUEST = (byte) 0x0a;
      public static final byte RF_POWER_OUTPUT_TOKEN_INFORMATION_RESPONSE = (byte) 0x0b;
      public static final byte ATTRIBUTE_REPORT_PASSTHROUGH_CONTROL = (byte) 0x0c;

      /**
       * These reuse the application version names from Utility (0x06 to 0x09) at other values
       * (0x12 to 0x15), after an ID request and response pair at 0x10 and 0x11; which set applies
       * depends on the primary header.
       */
      public static final byte APPLICATION_ID_REQUEST = (byte) 0x10;
      public static final byte APPLICATION_ID_RESPONSE = (byte) 0x11;
      public static final byte APPLICATION_VERSION_COUNT_REQUEST = (byte) 0x12;
      public static final byte APPLICATION_VERSION_COUNT_RESPONSE = (byte) 0x13;
      public static final byte APPLICATION_VERSION_REQUEST = (byte) 0x14;
      public static final byte APPLICATION_VERSION_RESPONSE = (byte) 0x15;

      /**
       * From 0x80 up these are negative as Java bytes, e.g. MANUFACTURING_LIBRARY_START is -128
       * and MANUFACTURING_TEST_CONT_MOD_CAL (0x8f) is -113. Mask with 0xff before a range check or
       * before printing one as an unsigned value.
       */
      public static final byte MANUFACTURING_LIBRARY_START = (byte) 0x80;
      public static final byte MANUFACTURING_LIBRARY_STOP = (byte) 0x81;
      public static final byte MANUFACTURING_LIBRARY_TONE_CONTROL = (byte) 0x82;
      public static final byte MANUFACTURING_LIBRARY_STREAM_CONTROL = (byte) 0x83;
      public static final byte MANUFACTURING_LIBRARY_TX_PACKET = (byte) 0x84;
      public static final byte MANUFACTURING_LIBRARY_RX_PACKET = (byte) 0x85;
      public static final byte MANUFACTURING_LIBRARY_SET_CHANNEL = (byte) 0x86;
      public static final byte MANUFACTURING_LIBRARY_GET_CHANNEL_REQUEST = (byte) 0x87;
      public static final byte MANUFACTURING_LIBRARY_GET_CHANNEL_RESPONSE = (byte) 0x88;
      public static final byte MANUFACTURING_LIBRARY_SET_POWER = (byte) 0x89;
      public static final byte MANUFACTURING_LIBRARY_GET_POWER_REQUEST = (byte) 0x8a;
      public static final byte MANUFACTURING_LIBRARY_GET_POWER_RESPONSE = (byte) 0x8b;
      public static final byte MANUFACTURING_LIBRARY_SET_SYNC_OFFSET = (byte) 0x8c;
      public static final byte MANUFACTURING_LIBRARY_GET_SYNC_OFFSET_REQUEST = (byte) 0x8d;
      public static final byte MANUFACTURING_LIBRARY_GET_SYNC_OFFSET_RESPONSE = (byte) 0x8e;
      public static final byte MANUFACTURING_TEST_CONT_MOD_CAL = (byte) 0x8f;
   }

}
