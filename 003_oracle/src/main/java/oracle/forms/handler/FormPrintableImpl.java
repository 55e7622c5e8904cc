package oracle.forms.handler;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;

import oracle.ewt.graphics.ImageUtils;

/**
 * Prints the image of a window on one page, shrunk to the page where it is larger, keeping its
 * proportions (DialogThread loads this class by name). It goes to the printer the user picks in
 * the print dialog or, where the machine has no printer, as PostScript to the file
 * <code>&lt;job name&gt;.ps</code> in the working directory.
 */
public class FormPrintableImpl implements Printable
{
  private Image mImage;
  private int mWidth;
  private int mHeight;
  private String mJobName;

  public void setImage(Image image, int width, int height)
  {
    mImage = image;
    mWidth = width;
    mHeight = height;
  }

  public void setJobName(String jobName)
  {
    mJobName = jobName;
  }

  public void doPrint() throws PrinterException, IOException
  {
    PrinterJob job = PrinterJob.getPrinterJob();
    if (mJobName != null)
      job.setJobName(mJobName);
    job.setPrintable(this);
    // The image is loaded before the job draws it.
    ImageUtils.loadImage(mImage);

    // With a printer, the user chooses in the dialog; cancelling prints nothing.
    if (PrintServiceLookup.lookupDefaultPrintService() != null)
    {
      if (job.printDialog())
        job.print();
      return;
    }

    StreamPrintServiceFactory[] factories = PrinterJob.lookupStreamPrintServices("application/postscript");
    // Characters other than letters, digits, '.', '_' and '-' become '_', e.g. "My Form:1" gives
    // "My_Form_1.ps".
    File file = new File(job.getJobName().replaceAll("[^A-Za-z0-9._-]", "_") + ".ps");
    OutputStream out = new FileOutputStream(file);
    try
    {
      job.setPrintService(factories[0].getPrintService(out));
      job.print();
    }
    finally
    {
      // The file is closed even when printing throws.
      out.close();
    }
  }

  public int print(Graphics g, PageFormat format, int page)
  {
    // Everything is on page 0; asking for any later page ends the job.
    if (page > 0)
      return NO_SUCH_PAGE;

    // Never enlarges. E.g. a 1000 x 500 image on a 500 x 700 area gives min(0.5, 1.4) = 0.5, so it
    // is drawn 500 x 250.
    double scale = Math.min(1.0, Math.min(format.getImageableWidth() / mWidth,
                                          format.getImageableHeight() / mHeight));
    g.drawImage(mImage, (int)format.getImageableX(), (int)format.getImageableY(),
                (int)(mWidth * scale), (int)(mHeight * scale), null);
    return PAGE_EXISTS;
  }
}
