// Stand-in for the Cocos2d-x engine's helper (not served, not rebuilt): the base of Native.
package org.cocos2dx.lib;

public class Cocos2dxHelper {
}
