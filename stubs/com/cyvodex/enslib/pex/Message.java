/*
 * Stand-in for the IRIS PEX library (part of the IRIS host): the base of a message sent from a PEX
 * component.
 */
package com.cyvodex.enslib.pex;

public abstract class Message {
}
