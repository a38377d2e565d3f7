/*
 * Stand-in for the Web Services bridge adapter, whose services can't be had: it behaves as the GMSEC
 * stand-in does.
 */
package com.dalraren.mbs.ws;

import com.dalraren.mbs.gmsec.GMSECConnection;

public class WebServicesConnection extends GMSECConnection {
}
