/*
 * Holds one accelerometer sample's three axis values, which LowpassFilter.addAcceleration reads.
 */
package jp.co.zenlara.Gussurinya;

public class UIAcceleration
{
  public double x;
  public double y;
  public double z;

  public UIAcceleration(double x, double y, double z)
  {
    this.x = x;
    this.y = y;
    this.z = z;
  }

}
