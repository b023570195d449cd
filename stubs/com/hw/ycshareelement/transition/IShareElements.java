/*
 * Stand-in for YcShareElement's com.hw.ycshareelement.transition.IShareElements (JitPack only, not
 * on Maven Central): what a screen hands over as its shared elements.
 */
package com.hw.ycshareelement.transition;

public interface IShareElements {

    ShareElementInfo[] getShareElements();
}
