#!/bin/bash
# Builds the app, starts the server stand-in (stubs/) on localhost and opens MicroEmulator's
# window with mobi.weldator.App. Without a display it runs under Xvfb (Debian package xvfb).
set -e
cd "$(dirname "$0")"
PORT=8765
mvn -q -B -DskipTests package dependency:copy-dependencies -DincludeArtifactIds=microemulator
CP=target/classes:target/dependency/microemulator-2.0.4.jar
if [ -f target/classes/stubs/server/Server.class ]; then
	java -cp target/classes stubs.server.Server $PORT &
	SERVER=$!
	trap 'kill $SERVER' EXIT
	sleep 1
fi
if [ -z "$DISPLAY" ]; then
	command -v Xvfb >/dev/null || { apt-get update && apt-get install -y xvfb; }
	Xvfb :99 -screen 0 1024x768x24 &
	XVFB=$!
	trap 'kill $XVFB ${SERVER:-}' EXIT
	export DISPLAY=:99
	sleep 1
fi
# Fixed outside hosts (maps, ads, update) are answered by the stand-in through the http proxy;
# localhost (the app's server) is reached directly.
# Stand-in classes come before MicroEmulator's own (its media Manager plays only audio); the
# location stand-in reports device.location and is seen only with a location API version set.
# The phone's memory (RMS) is kept in target/phone, next to the stand-in's target/server-data.
# Reflection stays on native accessors: the generated ones that Java 17 switches to after 15 calls
# of Class.newInstance are refused by MicroEmulator's MIDlet class loader.
mkdir -p target/phone
java -Duser.home="$PWD/target/phone" -Dsun.reflect.inflationThreshold=2147483647 -Dhttp.proxyHost=localhost -Dhttp.proxyPort=$PORT -Dmicroedition.location.version=1.0 \
	-Ddevice.location=${DEVICE_LOCATION:-52.52,13.405} -cp $CP \
	org.microemu.app.Main --propertiesjad app.jad mobi.weldator.App
