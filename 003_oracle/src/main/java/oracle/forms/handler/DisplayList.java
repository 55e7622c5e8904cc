package oracle.forms.handler;

import java.awt.Graphics;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.graphics.vgs.ui.Device;
import oracle.graphics.vgs.ui.Group;
import oracle.graphics.vgs.ui.PackedTree;
import oracle.graphics.vgs.ui.Transform;

/**
 * DisplayList is a <code>MessageHandler</code> that implements the Oracle Forms
 * UI Architecture for the display list object.
 */
public class DisplayList extends ComponentItem {

    private Group           mDisplayTree;

    /**
     * Shared by every DisplayList instance; whichever instance is registered last sets the id for
     * all of them.
     */
    private static int      sHandlerClassId = 0;

    /**
     * Constructs an empty DisplayList.
     */
    public DisplayList() {
        setHandler(this);
    }

    /**
     * Called by Canvas to draw the display list graphic.
     */
    public void drawGraphic(Graphics theGraphics, Device theDevice) {
        if (mDisplayTree != null)
            mDisplayTree.drawGraphic(theGraphics, theDevice);
    }

    /**
     * Returns the handler class id for DisplayList objects as a <code>int</code>
     */
    public int getHandlerClassId() {
        return sHandlerClassId;
    }

    /**
     * List the properties of DisplayList.
     */
    public void listProperties(PrintStream os, String indentation) {
    }

    /**
     * Called when the handler is being created.
     * 
     * @param theRunform the runform calling the method
     * @param theMessage the message received
     */
    public synchronized void onCreate(Runform theRunform, Message theMessage) {
        // Set to zero but never read in this method.
        int form_vgs_version = 0;
        Vector v = null;
        Transform t = new Transform();
        Object group = null;

        super.onCreate(theRunform, theMessage);

        int i, size = theMessage.size();
        for (i = 0; i < size; i++) {
            int value_type = theMessage.getPropertyAt(i);
            Object value = theMessage.getValueAt(i);

            switch (value_type) {
            case 316: // number of data chunks
                // A chunk-count entry has to come before any chunk entries, or the add of the
                // first chunk throws on a null vector. The count only sizes the vector; it does
                // not limit how many chunks are added.
                v = new Vector(((Integer) value).intValue());
                break;
            case 317: // data chunk as byte[]
                // Chunks are kept in the order received, and that order is the order handed to
                // PackedTree.
                v.addElement((byte[]) value);
                break;
            case 318: // client x scale as Integer
                t.setClientXScale(((Integer) value).intValue());
                break;
            case 319: // client y scale as Integer
                t.setClientYScale(((Integer) value).intValue());
                break;
            case 320: // VGS x scale as Integer
                t.setVGSXScale(((Integer) value).intValue());
                break;
            case 321: // VGS y scale as Integer
                t.setVGSYScale(((Integer) value).intValue());
                break;
            case 298: // parent canvas id as Integer
                // The canvas gets this list right away, before the tree below has been unpacked,
                // so a repaint in this window draws nothing because the tree is still null.
                FormCanvas form_canvas_handler = (FormCanvas) theRunform.getHandler(((Integer) value).intValue());
                form_canvas_handler.addGraphic(this);
                break;
            }// switch : UICProps
        }

        // A fresh group is built on every create, so any earlier tree is dropped.
        mDisplayTree = new Group();
        try {
            // If no chunk properties arrived, v is still null when it is passed here.
            group = new PackedTree(v, theRunform.getVGSVersion().intValue(), t);
            mDisplayTree.unpackTree((PackedTree) group);
        }
        catch (IOException e) {
            // If the packed data cannot be read, the tree is left null, so drawGraphic quietly
            // draws nothing.
            mDisplayTree = null;
        }
        group = null;
    }

    /**
     * Called when the handler is being destroyed.
     */
    public synchronized void onDestroy() {
        super.onDestroy();
        // Dropping the tree makes any later drawGraphic call a no-op.
        mDisplayTree = null;
    }

    /**
     * Called when the handler is being registered.
     * 
     * @param theHandlerClassId the handler class id assigned to this handler
     */
    public synchronized void onRegister(int theHandlerClassId) {
        sHandlerClassId = theHandlerClassId;
    }
}
