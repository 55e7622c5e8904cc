/*
 * Holds the prompts drawn on one form canvas and applies property messages to them. onUpdate works
 * in steps: property 417 creates a prompt, or 419 picks an existing one by item index, and later
 * unmatched properties go to that current prompt until 420 damages it on the canvas if it is
 * dirty. mHashTable maps each prompt's item index to its position in mPrompts, and onRemove
 * rebuilds that map. onDraw paints the displayed prompts that fall in the clip.
 */
package oracle.forms.handler;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Vector;

import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.graphics.vgs.ui.Device;

public class PromptListItem extends ComponentItem
{
  private FormCanvas mFormCanvas;
  /**
   * Only the first mNumPrompts entries are drawn or destroyed; addPromptToList alone does not
   * raise that count, case 417 does.
   */
  private Vector mPrompts;
  private int mNumPrompts;
  private Hashtable mHashTable;
  private  static int sHandlerClassId = 0;
  private boolean mForceRepaint = false;
  /**
   * Prompt that default-case properties and case 420 act on; it is set by cases 417 and 419.
   */
  private PromptItem mLocalPrompt = null;

  public PromptListItem()
  {
    setHandler(this);
    mNumPrompts = 0;
    mHashTable = new Hashtable();
    mHashTable.clear();
    mPrompts = new Vector();
  }

  public void addPromptToList(PromptItem prompt)
  {
    mPrompts.addElement(prompt);
    Integer itemIndex = new Integer(prompt.getItemInfo().getItemIndex());
    // The prompt was just appended, so indexOf gives its position; for example, the third prompt,
    // for item 12, stores 12 -> 2.
    Integer promptIndex = new Integer(mPrompts.indexOf(prompt));
    mHashTable.put(itemIndex, promptIndex);
  }

  public void dirtyAllPrompts()
  {
    for(int i = 0; i < mPrompts.size(); i++)
    {
      ((PromptItem)mPrompts.elementAt(i)).setDirty(true);
    }
  }

  public int getHandlerClassId()
  {
    return sHandlerClassId;
  }

  public void listProperties(PrintStream out, String indent)
  {
  }

  public synchronized void onCreate(Runform runform, Message message)
  {
    super.onCreate(runform, message);
    onUpdate(message);
    // mFormCanvas is assigned only by property 416, so it must be set by now for this call.
    mFormCanvas.addPromptListItem(this);
  }

  public synchronized void onDestroy()
  {
    super.onDestroy();

    for (int i = 0; i < mNumPrompts; i++)
    {
      PromptItem p = (PromptItem)mPrompts.elementAt(i);
      p.doDestroy();
    }

    // The canvas may still paint before it is destroyed: no prompts are left to draw.
    mNumPrompts = 0;
    mPrompts = null;
    mHashTable = null;
    mFormCanvas = null;
  }

  public void onDraw(Graphics g, Device d)
  {
    Rectangle rec = g.getClipBounds();
    PromptItem prompt;

    for (int i = 0; i < mNumPrompts; i++)
    {
      prompt = (PromptItem)mPrompts.elementAt(i);

      if (prompt.isDisplayed() && prompt.redrawNeeded(rec))
      {
        prompt.drawPrompt(g, d, mFormCanvas);
      }
    }
  }


  public synchronized void onRegister(int classId)
  {
    sHandlerClassId = classId;
  }

  public void onRemove(int aPromptIndex)
  {
    // Later prompts shift down one slot, so the stored positions are taken anew.
    mPrompts.removeElementAt(aPromptIndex);
    // Example: prompts for items 7 and 9 map {7:0, 9:1}; removing slot 0 leaves {9:0}.
    mNumPrompts--;
    mHashTable.clear();
    for (int i = 0; i < mNumPrompts; i++)
      mHashTable.put(new Integer(((PromptItem)mPrompts.elementAt(i)).getItemInfo().getItemIndex()), new Integer(i));
  }

  public synchronized boolean onUpdate(int pid, Object val)
  {
    boolean retVal = true;

    switch (pid)
    {
      case 416:
      {
        mFormCanvas = (FormCanvas)getDispatcher().getHandler((Integer)val);
        break;
      }
      case 417:
      {
        mLocalPrompt = new PromptItem();
        mLocalPrompt.setPromptProperty(-1, val);
        addPromptToList(mLocalPrompt);
        mNumPrompts++;

        break;
      }

      case 418:
      {
        // val is the item index, and its stored position picks the prompt to remove.
        onRemove(((Integer)mHashTable.get(val)));
        break;
      }

      case 419:
      {
        int promptIndex = ((Integer)mHashTable.get(val)).intValue();
        mLocalPrompt = (PromptItem)mPrompts.elementAt(promptIndex);
        mLocalPrompt.setDirty(true);

        break;
      }

      case 420:
      {
        // damage for the entire prompt if it is dirty

        if (mLocalPrompt.isDirty() == true)
        {
          mLocalPrompt.damagePrompt(mFormCanvas);
        }
        break;
      }

      default:
      {
        retVal = mLocalPrompt.setPromptProperty(pid, val);
        break;
      }
    }

    return(retVal);
  }
}
