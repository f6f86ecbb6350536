/*
 * Copies the latest x, y and z from a UIAcceleration into public fields with no filtering;
 * adaptive and count are never set.
 */
package jp.co.zenlara.Gussurinya;

public class AccelerometerFilter {
    public double x;
    public double y;
    public double z;
	public boolean adaptive;
	public int count;

    public void addAcceleration(UIAcceleration accel) {
		x = accel.x;
		y = accel.y;
		z = accel.z;
    }

	public String name() {
		return "You should not see this";
	}

}
