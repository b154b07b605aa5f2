#!/usr/bin/env bash
# STAND-IN: starts the stand-in ZigBee module (stubs/src/standin) on a pseudo-terminal pair made
# by socat. The program opens PORT (a name that its port list shows); the stand-in holds the other
# end. Build first: xvfb-run -a mvn -B package (the stand-in is built with the tests).
#   PORT        the program's end (default /dev/COM9)
#   MODULE_END  the stand-in's end (default /tmp/standin-module)
# The stand-in's settings are system properties in JAVA_OPTS, e.g. -Dstandin.eui64=000D6F0000A1B2C3;
# numbers are hex, most significant digit first, except channels, sizes and intervals:
#   standin.eui64                the module's EUI64 (default 000D6F0000A1B2C3)
#   standin.applicationVersion   its application version (default 1.0.7)
#   standin.manufacturerId       its manufacturer id (default 1234)
#   standin.heldChannel, standin.heldPanId, standin.heldExtendedPanId  the network that join and
#                                auto-join find (defaults 15, 1A62, 00124B0001C0FFEE)
#   standin.lightEui64, standin.lockEui64  the remote devices' EUI64s: the dimmable light and the
#                                door lock with thermostat (defaults 000D6F00000B1A01, 000D6F00000C2B02)
#   standin.firmwareOut          file that the bootloader writes an uploaded firmware image to
#                                (default standin-firmware.bin in the temporary folder)
#   standin.bootloaderBlockSize  block size the bootloader asks for (default 128)
#   standin.otaManufacturer, standin.otaImageType, standin.otaFileVersion  what the remote
#                                OTA client runs (defaults 1234, 0001, 00000001)
#   standin.otaQueryMillis       its query next image interval (default 5000)
#   standin.otaBlockSize         the block size it asks for (default 64)
set -eu
cd "$(dirname "$0")/.."
PORT=${PORT:-/dev/COM9}
MODULE_END=${MODULE_END:-/tmp/standin-module}
socat pty,raw,echo=0,link="$PORT" pty,raw,echo=0,link="$MODULE_END" &
SOCAT=$!
trap 'kill $SOCAT 2>/dev/null' EXIT
while [ ! -e "$PORT" ] || [ ! -e "$MODULE_END" ]; do sleep 0.1; done
java ${JAVA_OPTS:-} -cp target/test-classes:target/rapidha-desktop-1.0.0.jar standin.StandInModule "$MODULE_END"
