/*
 * Smooths accelerometer samples with a first-order low-pass filter. The caller runs
 * initWithSampleRate first to set the blend weight, then feeds each UIAcceleration to
 * addAcceleration, which updates x, y, z in place. In adaptive mode the weight depends on how much
 * the vector's magnitude changes.
 */
package jp.co.zenlara.Gussurinya;

public class LowpassFilter
{
  public double x;
  public double y;
  public double z;
  public boolean adaptive;
  private final double kAccelerometerMinStep = 0.02;
  private final double kAccelerometerNoiseAttenuation = 3.0;
  public int count;
  public double lastX;
  public double lastY;
  public double lastZ;
  public double filterConstant;
  public String debStr = "hoge";

  private double Norm(double x, double y, double z) {
    return Math.sqrt(x * x + y * y + z * z);
  }

  private double Clamp(double v, double min, double max) {
      if (v > max){ return max; } else if (v < min){ return min; } else { return v; }
  }


  public void initWithSampleRate(double rate, double cutoffFrequency){
                  double dt = 1.0 / rate;
                  double RC = 1.0 / cutoffFrequency;
                  // For example, rate 60 and cutoff 5 give dt ≈ 0.0167 and RC = 0.2, so
                  // filterConstant ≈ 0.077.
                  filterConstant = dt / (dt + RC);
                  count = 0;
  }


  public void addAcceleration(UIAcceleration accel)
  {
    double alpha = this.filterConstant;
    if (this.adaptive)
    {
    	// d is 0 when the magnitude changes by 0.02 or less and 1 at 0.04 or more, so only clear
    	// movement escapes the extra damping.
    	double d = Clamp(Math.abs(Norm(x, y, z) - Norm(accel.x, accel.y, accel.z)) / kAccelerometerMinStep - 1.0, 0.0, 1.0);
      // alpha runs from filterConstant/3 for small changes up to the full filterConstant for large
      // ones.
      alpha = (1.0 - d) * this.filterConstant / kAccelerometerNoiseAttenuation + d * this.filterConstant;
    }

    // The first sample seeds the state, so the output starts at that reading instead of rising
    // from zero.
    if (count == 0)
    {
      x = accel.x;
      y = accel.y;
      z = accel.z;
    }
    x = alpha * accel.x + (1.0 - alpha) * x;
    y = alpha * accel.y + (1.0 - alpha) * y;
    z = alpha * accel.z + (1.0 - alpha) * z;
    this.count++;
  }

  public String name()
  {
    return this.adaptive ? "Adaptive Lowpass Filter" : "Lowpass Filter";
  }

}//end of class LowpassFilter
