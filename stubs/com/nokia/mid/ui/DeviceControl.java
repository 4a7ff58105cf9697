// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves.
package com.nokia.mid.ui;

/**
 * The phone's vibrator; the host has none, so a vibration does nothing.
 */
public class DeviceControl
{
  /**
   * Arguments go unchecked here; Nokia's rejects out-of-range values.
   */
  public static void startVibra(int frequency, long duration)
  {
  }
}
