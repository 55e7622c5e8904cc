/*
 * Checks ConfigFileParser by writing config text to a temporary file, parsing it, and asserting
 * the values, section names and error line the parser reports for that text.
 */
package oracle.forms.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

public class ConfigFileParserTest
{
  private static ConfigFileParser parse(String text) throws IOException
  {
    // The parser is built from a path, so each text goes through a temporary UTF-8 file that is
    // removed when the JVM exits.
    File file = File.createTempFile("forms", ".cfg");
    file.deleteOnExit();
    Files.write(file.toPath(), text.getBytes("UTF-8"));
    return new ConfigFileParser(file.getPath());
  }

  /** Sections, [.xx] languages, comments, first match wins, and the line of a bad header. */
  @Test
  public void rules() throws IOException
  {
    // Expects keys before any header to fall under default, indented # and ; lines to be skipped,
    // names to match in any case, only the first = to split a line, the earlier of two a entries
    // to win, and text after ] to be ignored.
    ConfigFileParser cfp = parse("top=1\n# c=2\n  ; d=3\n[Default]\nA = x=y\na=2\nno value\n"
        + "[ .fr ]\na=fr\n[sepwin] old\nb=4\n");
    assertEquals(0, cfp.getErrorLine());
    assertEquals("1", cfp.getCfgValue("default", "top"));
    assertNull(cfp.getCfgValue("default", "# c"));
    assertNull(cfp.getCfgValue("default", "; d"));
    assertEquals("x=y", cfp.getCfgValue("DEFAULT", "a"));
    assertTrue(cfp.checkConfigName("default.FR"));
    assertEquals("fr", cfp.getCfgValue("default.fr", "a"));
    assertEquals("4", cfp.getCfgValue("sepwin", "b"));
    assertFalse(cfp.checkConfigName("fr"));
    // The unclosed [web header sits on the third line, so 3 is expected; the clean text above
    // gives 0.
    assertEquals(3, parse("a=1\n\n[web\nb=2\n").getErrorLine());
  }
}
