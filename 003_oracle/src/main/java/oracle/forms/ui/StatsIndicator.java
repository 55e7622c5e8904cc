package oracle.forms.ui;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import oracle.ewt.lwAWT.LWComponent;
import oracle.forms.engine.Runform;

/**
 * The busy indicator of a form's status bar: while the client waits for the runtime (start to
 * stop) a block runs to and fro across it, one step every delay milliseconds. It also shows a
 * text, the network statistics ("bytes : round trips") when they are on.
 */
public class StatsIndicator extends LWComponent implements ActionListener
{
  private static final int BLOCK_WIDTH = 12;
  private static final int STEP = 3;

  private Timer mTimer;
  private String mText;
  private boolean mBusy = false;
  private int mPosition = 0;
  private int mStep = STEP;

  public StatsIndicator(Runform runform, int delay, String text)
  {
    mText = text;
    mTimer = new Timer(delay, this);
  }

  public synchronized void start()
  {
    // After kill the timer is null, so start does nothing. The busy check keeps a running timer
    // from being started twice.
    if (mTimer != null && !mBusy)
    {
      mBusy = true;
      mTimer.start();
    }
  }

  public synchronized void stop()
  {
    // Stopping when not busy neither repaints nor touches the timer.
    if (mBusy)
    {
      mBusy = false;
      mTimer.stop();
      repaint();
    }
  }

  /**
   * Stops the indicator for good.
   */
  public synchronized void kill()
  {
    stop();
    // Dropping the timer keeps start from ever running the block again.
    mTimer = null;
  }

  public void setBusyText(String text)
  {
    mText = text;
    repaint();
  }

  /**
   * One step of the block, bouncing at the edges.
   */
  public void actionPerformed(ActionEvent e)
  {
    // The free width the block can travel. For an inner width of 100 it is 88, so the block moves
    // between 0 and 88. When the inner width is under 12 it is 0, and the block stays at 0 while
    // the step flips each tick.
    int room = Math.max(0, getInnerSize().width - BLOCK_WIDTH);
    mPosition += mStep;
    if (mPosition <= 0 || mPosition >= room)
    {
      // The block is clamped to the edge before it turns. For example, at 87 a step of 3 gives 90,
      // which is held at 88, and the step becomes -3.
      mPosition = Math.max(0, Math.min(mPosition, room));
      mStep = -mStep;
    }
    repaint();
  }

  public Dimension getPreferredSize()
  {
    FontMetrics fm = getFontMetrics(getFont());
    Insets in = getInsets();
    int text = (mText != null) ? fm.stringWidth(mText) : 0;
    // Room for the text plus four block widths. For a 60-pixel text and insets of 2 on each side,
    // the width is 2 + 2 + 60 + 48 = 112.
    return new Dimension(in.left + in.right + text + 4 * BLOCK_WIDTH,
                         in.top + in.bottom + fm.getHeight());
  }

  public void paintInterior(Graphics g)
  {
    super.paintInterior(g);
    Insets in = getInsets();
    Dimension size = getInnerSize();
    g.setColor(getForeground());
    if (mBusy)
      g.fillRect(in.left + mPosition, in.top + 2, BLOCK_WIDTH, Math.max(0, size.height - 4));
    if (mText != null)
    {
      FontMetrics fm = getFontMetrics(getFont());
      // Centred both ways. The baseline is the top of the centred line plus the ascent.
      g.drawString(mText, in.left + (size.width - fm.stringWidth(mText)) / 2,
                   in.top + (size.height - fm.getHeight()) / 2 + fm.getAscent());
    }
  }
}
