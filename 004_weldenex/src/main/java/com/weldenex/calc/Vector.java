package com.weldenex.calc;

/**
 * Plain three-component vector; fields are package-visible and only set by the constructor.
 */
public class Vector
{
	double X;
	double Y;
	double Z;

	public double length ()
	{
		return Math.sqrt (X*X+Y*Y+Z*Z);
	}

	public Vector (double x, double y, double z)
	{
		X=x;
		Y=y;
		Z=z;
	}

	public double dotProduct (Vector v)
	{
		return X*v.X+Y*v.Y+Z*v.Z;
	}

	/**
	 * Angle from the normalised dot product, 0 to pi; (1,0,0) against (0,1,0) gives pi/2.
	 */
	public double angleRad (Vector v)
	{
		return Math.acos (dotProduct(v)/(length()*v.length()));
	} // End of angleRad

	public double angleDeg (Vector v)
	{
		return Math.toDegrees (angleRad (v));
	} // End of angleDeg

} // End of class Vector
