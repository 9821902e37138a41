/*
 * Stand-in for the wearable SDK's FirmwareUpgrader (vendor SDK under com.tellalin, not served by any
 * registry).
 */
package com.tellalin.wearable.firmwareupgrade;

public class FirmwareUpgrader {
}
