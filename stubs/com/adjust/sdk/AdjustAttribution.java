// Stand-in for the Adjust SDK's AdjustAttribution (attribution service, not rebuilt; no attribution arrives without its server).
package com.adjust.sdk;

public class AdjustAttribution {
}
