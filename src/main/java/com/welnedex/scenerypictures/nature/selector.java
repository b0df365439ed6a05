package com.welnedex.scenerypictures.nature;

/**
 * The remote node: the config's version under "enhance" and the config itself under "create".
 */
public class selector {
    Long enhance;
    Config create;
}
