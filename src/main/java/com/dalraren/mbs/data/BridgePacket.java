/*
 * Empty serializable class with no fields or methods of its own.
 */
package com.dalraren.mbs.data;

import java.io.Serializable;

public class BridgePacket implements Serializable {
}
