/*
 * The CLDC protocol interface that MicroEmulator's Connector falls back on: for "scheme://..." it
 * loads com.sun.cdc.io.j2me.<scheme>.Protocol and calls openPrim with the part after the colon.
 * MicroEmulator's jar holds the same interface; it is declared here so the stand-ins compile
 * against the MIDP API jars alone.
 */
package com.sun.cdc.io;

import javax.microedition.io.Connection;

public interface ConnectionBaseInterface {
	/**
	 * Unlike the CLDC interface, openPrim here declares no IOException.
	 */
	Connection openPrim(String name, int mode, boolean timeouts);
}
