package oracle.graphics.vgs.ui;

/**
 * Turns the coordinates of a packed tree, in the runtime's VGS units, into the client's pixels:
 * a client value is the VGS value times the client scale divided by the VGS scale, for x and for y.
 * All scales start at 1.
 */
public class Transform
{
  private int mClientXScale = 1;
  private int mClientYScale = 1;
  private int mVGSXScale = 1;
  private int mVGSYScale = 1;

  public void setClientXScale(int scale)
  {
    mClientXScale = scale;
  }

  public void setClientYScale(int scale)
  {
    mClientYScale = scale;
  }

  public void setVGSXScale(int scale)
  {
    mVGSXScale = scale;
  }

  public void setVGSYScale(int scale)
  {
    mVGSYScale = scale;
  }

  int toClientX(int x)
  {
    // The product is taken in long so a large coordinate times the scale cannot overflow before
    // the division. For example, 1000 * 96 / 1000 gives 96, and the division truncates toward
    // zero. A VGS scale of 0 throws ArithmeticException.
    return (int) ((long) x * mClientXScale / mVGSXScale);
  }

  int toClientY(int y)
  {
    return (int) ((long) y * mClientYScale / mVGSYScale);
  }
}
