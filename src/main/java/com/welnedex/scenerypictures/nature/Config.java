package com.welnedex.scenerypictures.nature;

/**
 * The app's config: cached as JSON under "business" and held in the remote node's "create".
 * The guaranteesNN strings each describe one ad slot (see AdSlot).
 */
public class Config {
    long enya;
    long empower;
    long ansi;
    long sculpture;
    long evolved;
    String reportedly;
    String randall;
    String differing;
    String ther;
    String guarantees11;
    String guarantees12;
    String guarantees21;
    String guarantees22;
    String guarantees31;
    String guarantees32;
    String guarantees41;
    String guarantees42;
}
