package oracle.forms.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import oracle.forms.properties.ID;

import org.junit.Test;

public class RegistryTest
{
  /**
   * The client's start reads Registry.dat as Runform does, then the application's own file over it:
   * the handler classes by id, and every fontMap and app.ui key Runform reads without a null check.
   */
  @Test
  public void registryAndApplicationFile() throws Exception
  {
    Registry registry = new Registry("demo");
    // Loaded from the classpath, as the client's start does.
    registry.loadRegistry(Registry.class.getResource("/oracle/forms/registry/Registry.dat"));
    assertEquals("oracle.forms.engine.Runform", registry.getEntry("oracle.classById", "1"));
    assertEquals("oracle.forms.handler.TreeItem", registry.getEntry("oracle.classById", "274"));
    for (String key : new String[] { "defaultFontname", "defaultSize", "defaultStyle", "defaultWeight", "appFontnames", "javaFontnames" })
      assertNotNull(key, registry.getEntry("fontMap", key));
    for (String key : new String[] { "lovButtons", "requiredFieldVA", "requiredFieldVABGColor" })
      assertNotNull(key, registry.getEntry("app.ui", key));
    // An unknown id gives null, not an exception.
    assertNull(registry.getEntry("oracle.classById", "9999"));

    File app = File.createTempFile("demo", ".dat");
    app.deleteOnExit();
    try (FileWriter out = new FileWriter(app))
    {
      // A # line is a comment, a [name] line starts a section, and the blanks around "lovButtons =
      // true" are dropped, as the assertion on "true" shows.
      out.write("# the application's own\n[app.ui]\n lovButtons = true \n[oracle.classById]\n9999=demo.Handler\n");
    }
    // A second load over the same registry adds new keys and overrides existing ones;
    // requiredFieldVA, absent from this file, keeps its Registry.dat value.
    registry.loadRegistry(app.toURI().toURL());
    assertEquals("true", registry.getEntry("app.ui", "lovButtons"));
    assertEquals("false", registry.getEntry("app.ui", "requiredFieldVA"));
    assertEquals("demo.Handler", registry.getEntry("oracle.classById", "9999"));
  }

  /**
   * Views publish properties by name; the runtime names custom properties (402): a known name gives
   * the id the views switch on, a new one (a bean's) a number of its own.
   */
  @Test
  public void propertyNames()
  {
    // A known name gives the fixed id, here 139, the same as ID.CANVASORIGIN.
    assertEquals(139, ID.registerProperty("CANVAS_ORIGIN").toID());
    assertEquals(ID.CANVASORIGIN, ID.getInstance(139));
    ID custom = ID.registerProperty("BEAN_COLOUR");
    // Registering the same name twice gives the same ID.
    assertEquals(custom, ID.registerProperty("BEAN_COLOUR"));
    assertEquals(custom, ID.getInstance(custom.toID()));
    // A new name is numbered after the last fixed id, OK_TO_PASTE.
    assertTrue(custom.toID() > ID.OK_TO_PASTE.toID() && ID.isRegistered("BEAN_COLOUR"));
  }
}
