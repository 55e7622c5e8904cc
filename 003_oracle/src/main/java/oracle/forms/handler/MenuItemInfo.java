package oracle.forms.handler;

import java.awt.Image;

import oracle.ewt.event.KeyStroke;

/**
 * One item of a MenuInfo: what the runtime said of it (properties 354-372 and the common ones),
 * from which FormMenu builds menu items and SmartBar its buttons. Types: 0 plain item or submenu,
 * 1 check item, 2 radio item, 3 separator.
 * <p>
 * An item made to carry a change for another (MenuInfo.modifyItem) tells by getMask which of its
 * parts were set: 1 label (and mnemonic), 2 enabled, 4 hidden, 8 state, 16 image.
 * <p>
 * The flags (property 371): 1 on the horizontal smart bar, 2 on the vertical one, 4 the image is
 * shown in the menu too, 8 on the smart bars only, not in the menu.
 */
public class MenuItemInfo
{
  /**
   * Bits of the flags, property 371.
   */
  private static final byte ON_HBAR = 1;
  private static final byte ON_VBAR = 2;
  private static final byte ICON_IN_MENU = 4;
  private static final byte NOT_IN_MENU = 8;

  private int mID;
  private short mType;
  private String mLabel;
  private char mMnemonic;
  private KeyStroke mAccelerator;
  private boolean mEnabled;
  private boolean mHidden;
  private boolean mSubmenu;
  private boolean mState;
  private boolean mStartGroup;
  private boolean mTearoff;
  private int mFont;
  private String mHelpText;
  private String mName;
  private Image mImage;
  private String mIcon;
  private Image mSBImage;
  private byte mFlags;
  /**
   * Starts at 0; only the setters of label, mnemonic, enabled, hidden, state, image and icon add
   * bits, and none clears them.
   */
  private short mMask;
  private MenuItemInfo mParent;

  /**
   * A clipboard item (cut, copy, paste, clear) starts disabled: the focused text enables it.
   */
  public MenuItemInfo(boolean clipboardItem)
  {
    // Set directly, not through setEnabled, so the mask stays 0.
    mEnabled = !clipboardItem;
  }

  public int getID()
  {
    return mID;
  }

  public void setID(int id)
  {
    mID = id;
  }

  public short getType()
  {
    return mType;
  }

  public void setType(short type)
  {
    mType = type;
  }

  public String getLabel()
  {
    return mLabel;
  }

  public void setLabel(String label)
  {
    mLabel = label;
    mMask |= 1;
  }

  public char getMnemonic()
  {
    return mMnemonic;
  }

  /**
   * The wire gives the mnemonic as a byte: a character of 0 to 255.
   */
  public void setMnemonic(int mnemonic)
  {
    // Only the low byte is kept, e.g. 0x141 gives 0x41, 'A'.
    mMnemonic = (char) (mnemonic & 0xFF);
    // The mnemonic counts as part of the label: bit 1.
    mMask |= 1;
  }

  public KeyStroke getAccelerator()
  {
    return mAccelerator;
  }

  public void setAccelerator(KeyStroke accelerator)
  {
    // No mask bit: a change item never reports an accelerator.
    mAccelerator = accelerator;
  }

  public boolean isEnabled()
  {
    return mEnabled;
  }

  public void setEnabled(boolean enabled)
  {
    mEnabled = enabled;
    mMask |= 2;
  }

  public boolean isHidden()
  {
    return mHidden;
  }

  public void setHidden(boolean hidden)
  {
    mHidden = hidden;
    mMask |= 4;
  }

  public boolean hasSubmenu()
  {
    return mSubmenu;
  }

  public void setSubmenu(boolean submenu)
  {
    mSubmenu = submenu;
  }

  public boolean getState()
  {
    return mState;
  }

  /**
   * The same state as getState, for check and radio items.
   */
  public boolean isChecked()
  {
    return mState;
  }

  public void setState(boolean state)
  {
    mState = state;
    mMask |= 8;
  }

  public boolean isStartGroup()
  {
    return mStartGroup;
  }

  public void setStartGroup(boolean startGroup)
  {
    mStartGroup = startGroup;
  }

  public void setTearoff(boolean tearoff)
  {
    mTearoff = tearoff;
  }

  /**
   * The index in the font table, 0 for the default font.
   */
  public int getFont()
  {
    return mFont;
  }

  public void setFont(int font)
  {
    mFont = font;
  }

  public String getHelpText()
  {
    return mHelpText;
  }

  public void setHelpText(String helpText)
  {
    mHelpText = helpText;
  }

  public String getName()
  {
    return mName;
  }

  public void setName(String name)
  {
    mName = name;
  }

  public Image getImage()
  {
    return mImage;
  }

  public void setImage(Image image)
  {
    mImage = image;
    // The image and its name share bit 16.
    mMask |= 16;
  }

  /**
   * The name of the image, the key of the image caches.
   */
  public String getIcon()
  {
    return mIcon;
  }

  public void setIcon(String icon)
  {
    mIcon = icon;
    mMask |= 16;
  }

  /**
   * The image cut or scaled to the smart bar's size.
   */
  public Image getSBImage()
  {
    return mSBImage;
  }

  public void setSBImage(Image image)
  {
    // The mask stays as it was.
    mSBImage = image;
  }

  public void setFlags(byte flags)
  {
    // Replaces all the flags; no bit is kept from before.
    mFlags = flags;
  }

  public boolean isOnHBar()
  {
    return (mFlags & ON_HBAR) != 0;
  }

  public boolean isOnVBar()
  {
    return (mFlags & ON_VBAR) != 0;
  }

  public boolean isIconUsedInMenu()
  {
    return (mFlags & ICON_IN_MENU) != 0;
  }

  public boolean isInMenu()
  {
    // The bit is inverted: flags of 0 mean the item is in the menu and on neither bar.
    return (mFlags & NOT_IN_MENU) == 0;
  }

  public short getMask()
  {
    // E.g. setLabel and then setEnabled give 1 | 2 = 3.
    return mMask;
  }

  /**
   * The submenu item this item is under on a smart bar, or null.
   */
  public MenuItemInfo getParent()
  {
    return mParent;
  }

  public void setParent(MenuItemInfo parent)
  {
    mParent = parent;
  }
}
